/*
 * Gson model of one returned line item; its two helpers turn the string amounts in its additional
 * attributes into Doubles and treat missing attributes or amounts as zero.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import com.google.gson.annotations.SerializedName

data class LineItem(
    @SerializedName("additional_attributes") val additionalAttributes: AdditionalAttributesXX?,
    @SerializedName("compensation_type_code") val compensationTypeCode: String?,
    @SerializedName("delivery_reference") val deliveryReference: String?,
    @SerializedName("fulfillment_reference") val fulfillmentReference: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("quantity") val quantity: Int?,
    @SerializedName("reason_code") val reasonCode: String?,
    @SerializedName("reference") val reference: String?,
    @SerializedName("rejected") val rejected: Rejected?,
    @SerializedName("shipping_fees_refund_code") val shippingFeesRefundCode: String?,
    @SerializedName("status_code") val statusCode: String?){
    fun getEstimatedAdjustedAmount(): Double = (additionalAttributes?.estimatedAmount?.toDouble()
        ?: 0.0) - (additionalAttributes?.estimatedItemAdjustmentAmount?.toDouble() ?: 0.0)
    fun getEstimatedShippingFeeAmount(): Double = (additionalAttributes?.estimatedShippingFeeAmount?.toDouble()
        ?: 0.0)
}
