package sg.torrodex.app.common.data.dto.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import sg.torrodex.app.common.data.entity.Characteristics

class CharacteristicsConverter {

    /**
     * Expects a JSON array string; the JSON null that a null list is written as reads back as null.
     */
    @TypeConverter
    fun jsonStringToList(value: String?): List<Characteristics>? {
        return Gson().fromJson(value, Array<Characteristics>::class.java)?.toList()
    }

    /**
     * A null list is written as JSON null, not "[]".
     */
    @TypeConverter
    fun listToJsonString(value: List<Characteristics>?): String {
        return Gson().toJson(value)
    }
}
