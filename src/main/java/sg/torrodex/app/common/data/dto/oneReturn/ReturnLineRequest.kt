/*
 * Body for one line of a return request, serialized by Gson with snake_case names. It omits the
 * country, SKU, option and estimate fields of ReturnLine, and compensation is non-null. quantity
 * is typed Number, so any numeric value serializes.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import com.google.gson.annotations.SerializedName

class ReturnLineRequest(
        @SerializedName("order_id") val orderId: String,
        @SerializedName("shipping_id") val shippingId: String,
        @SerializedName("container_id") val containerId: String,
        @SerializedName("item_id") val itemId: String,
        @SerializedName("seller_id") val sellerId: String,
        @SerializedName("quantity") val quantity: Number,
        @SerializedName("reason") val reason: String,
        @SerializedName("reason_info") val reasonInfo: String?,
        val compensation: String
)
