/*
 * Room type converter that saves a StoreTiming list as a JSON array and rebuilds it with Gson.
 */
package sg.torrodex.app.common.data.dto.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import sg.torrodex.app.common.data.entity.StoreTiming

class StoreTimingConverter {

    @TypeConverter
    fun jsonStringToList(value: String): List<StoreTiming> {
        return Gson().fromJson(value, Array<StoreTiming>::class.java).toList()
    }

    @TypeConverter
    fun listToJsonString(value: List<StoreTiming>?): String {
        // A null list is written as an empty array, so it reads back as an empty list.
        return Gson().toJson(value?: emptyList<StoreTiming>())
    }
}
