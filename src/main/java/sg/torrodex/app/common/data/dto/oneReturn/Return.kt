/*
 * Models one return as read by Gson: extra attributes, documents, line items, method and
 * trackings.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import com.google.gson.annotations.SerializedName

data class Return(
    @SerializedName("additional_attributes")
    val additionalAttributes: ItemAdditionalAttributes?,
    @SerializedName("documents")
    val documents: List<Any>?,
    @SerializedName("line_items")
    val lineItems: List<LineItem>?,
    @SerializedName("method")
    val method: Method?,
    @SerializedName("trackings")
    val trackings: List<Any>?
)
