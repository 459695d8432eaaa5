package sg.torrodex.app.common.data.dto.converter

import com.google.gson.Gson
import sg.torrodex.app.common.data.entity.StoreTiming

class StoreTimingConverter {

    /**
     * Expects a JSON array string.
     */
    fun jsonStringToList(value: String): List<StoreTiming> {
        return Gson().fromJson(value, Array<StoreTiming>::class.java).toList()
    }

    /**
     * A null list is stored as "[]" so it reads back as an empty list.
     */
    fun listToJsonString(value: List<StoreTiming>?): String {
        return Gson().toJson(value?: emptyList())
    }
}
