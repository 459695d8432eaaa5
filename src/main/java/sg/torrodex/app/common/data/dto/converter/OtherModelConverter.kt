/*
 * Room type converter that stores a ModelData list as a JSON array string and reads it back with
 * Gson.
 */
package sg.torrodex.app.common.data.dto.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import sg.torrodex.app.common.data.dto.algolia.ModelData

class OtherModelConverter {
	@TypeConverter
	fun jsonStringToList(value: String): List<ModelData> {
		return Gson().fromJson(value, Array<ModelData>::class.java).toList()
	}

	@TypeConverter
	fun listToJsonString(value: List<ModelData>?): String {
		// A null list is written as an empty array, so it reads back as an empty list, not null.
		return Gson().toJson(value ?: emptyList<ModelData>())
	}
}
