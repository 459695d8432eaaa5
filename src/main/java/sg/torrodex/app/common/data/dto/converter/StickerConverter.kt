/*
 * Room type converter that stores a StickerParcelable list as a JSON array and reads it back
 * through Gson.
 */
package sg.torrodex.app.common.data.dto.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import sg.torrodex.app.common.data.StickerParcelable

class StickerConverter {

    @TypeConverter
    fun jsonStringToList(value: String): List<StickerParcelable> {
        // Gson parses into a typed array, which is then copied into a list.
        return Gson().fromJson(value, Array<StickerParcelable>::class.java).toList()
    }

    @TypeConverter
    fun listToJsonString(value: List<StickerParcelable>?): String {
        // A null list is saved as an empty array.
        return Gson().toJson(value?: emptyList<StickerParcelable>())
    }
}
