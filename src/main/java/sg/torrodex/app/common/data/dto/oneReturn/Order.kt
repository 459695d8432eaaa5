/*
 * Gson-mapped order id and reference, either of which may be null.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import com.google.gson.annotations.SerializedName

data class Order (
    @SerializedName("id")
    val id: String?,
    @SerializedName("reference")
    val reference: String?
)
