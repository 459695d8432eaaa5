/*
 * Holds three optional strings that Gson fills from the estimated amount, item adjustment and
 * shipping fee JSON fields.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import com.google.gson.annotations.SerializedName

data class AdditionalAttributesXX(
    @SerializedName("estimated_amount") val estimatedAmount: String?,
    @SerializedName("estimated_item_adjustment_amount") val estimatedItemAdjustmentAmount: String?,
    @SerializedName("estimated_shipping_fee_amount") val estimatedShippingFeeAmount: String?,
)
