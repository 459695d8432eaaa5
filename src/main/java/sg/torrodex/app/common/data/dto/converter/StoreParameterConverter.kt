/*
 * Room type converter that saves a StoreParameter list as a JSON array string and rebuilds it with
 * Gson.
 */
package sg.torrodex.app.common.data.dto.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import sg.torrodex.app.common.data.entity.StoreParameter

class StoreParameterConverter {

    @TypeConverter
    fun jsonStringToList(value: String): List<StoreParameter> {
        return Gson().fromJson(value, Array<StoreParameter>::class.java).toList()
    }

    @TypeConverter
    fun listToJsonString(value: List<StoreParameter>?): String {
        // A null list becomes an empty array, so reading it back gives an empty list.
        return Gson().toJson(value?: emptyList<StoreParameter>())
    }
}
