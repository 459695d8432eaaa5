/*
 * Room type converters that store string maps and AdditionalData as Gson JSON, dates as epoch
 * milliseconds and string lists as one %-joined string. Each pair maps null to null in both
 * directions; the date and list converters sit in the companion as static methods.
 */
package sg.torrodex.app.common.config

import android.text.TextUtils
import androidx.room.TypeConverter
import app.util.AppUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import sg.torrodex.app.common.data.entity.AdditionalData
import java.io.Serializable
import java.util.Date

class Converter : Serializable {

    @TypeConverter
    fun fromMapStringString(mapStringString: Map<String, String>?): String? {
        if (mapStringString == null) {
            return null
        }
        val gson = Gson()
        // The TypeToken keeps the Map<String, String> generic type, which a plain class literal
        // would lose to erasure.
        val type = object : TypeToken<Map<String, String>>() {}.type
        return gson.toJson(mapStringString, type)
    }

    @TypeConverter
    fun toMapStringString(mapStringString: String?): Map<String, String>? {
        if (mapStringString == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<Map<String, String>>() {}.type
        return gson.fromJson(mapStringString, type)
    }


    @TypeConverter
    fun fromAdditionalData(additionalData: AdditionalData?): String? {
        if (additionalData == null)
            return null
        return Gson().toJson(additionalData, AdditionalData::class.java)
    }


    @TypeConverter
    fun toAdditionalData(additionalData: String?): AdditionalData? {
        if (additionalData == null)
            return null
        return Gson().fromJson(additionalData, AdditionalData::class.java)
    }

    companion object {
        @TypeConverter
        @JvmStatic
        fun dateToLong(date: Date?): Long? {
            // Stores epoch milliseconds; longToDate turns them back into an equal Date.
            return date?.time
        }

        @TypeConverter
        @JvmStatic
        fun longToDate(date: Long?): Date? {
            return date?.let { Date(it) }
        }


        @TypeConverter
        @JvmStatic
        fun listToString(value: List<String?>?): String? {
            // listOf("a", "b") becomes "a%b"; an empty list is stored as null and so reads back as
            // null, not empty.
            return if (value?.isNotEmpty()==true) TextUtils.join("%", value) else null
        }

        @TypeConverter
        @JvmStatic
        fun stringToList(value: String?): List<String?>? {
            return when (!AppUtils.isBlank(value)) {
                // Splits on every %, so "a%b" becomes ["a", "b"] and an element that held % comes
                // back as two; input that AppUtils.isBlank reports blank gives null.
                true -> value!!.split("%").toList()
                else -> null
            }
        }
    }


}
