/*
 * Gson model of extra return attributes: estimated amounts plus fulfiller, container and return
 * identifiers. Each value stays a nullable string exactly as the JSON sends it, and each
 * snake_case key is mapped by @SerializedName. Nothing in this class parses the amounts.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import com.google.gson.annotations.SerializedName

data class ItemAdditionalAttributes(
    @SerializedName("estimated_amount") val estimatedAmount: String?,
    @SerializedName("estimated_item_adjustment_amount") val estimatedItemAdjustmentAmount :String?,
    @SerializedName("estimated_shipping_fee_amount") val estimatedShippingFeeAmount :String?,
    @SerializedName("fulfiller_id") val fulfillerId :String?,
    @SerializedName("fulfiller_return_container_id") val fulfillerReturnContainerId :String?,
    @SerializedName("merchant_return_id") val merchantReturnId :String?,
    @SerializedName("return_container_id") val returnContainerId :String?,
    @SerializedName("return_id") val returnId :String?)
