/*
 * Names the field an action writes to.
 */
package sg.torrodex.app.common.data.address

import com.google.gson.annotations.SerializedName

data class AddressFieldActionDestination(
    val fieldId: String,
    @SerializedName("value")
    val valueParamName: String?,
    @SerializedName("text")
    val textParamName: String?,
    val dataPath: String?
)
