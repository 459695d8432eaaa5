/*
 * Describes one extra data field by its JSON name, type and required flag; value, options and
 * label carry no Gson annotations.
 */
package sg.torrodex.app.common.data.dto.fulfillerNew

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ComplimentaryData{
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("type")
    @Expose
    var type: String? = null
    @SerializedName("required")
    @Expose
    var required: Boolean = false

    var value: String? = null
    var options: List<String> = listOf()
    var label: String? = null

}
