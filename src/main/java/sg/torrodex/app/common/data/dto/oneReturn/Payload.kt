/*
 * Holds the JSON payload for a change to a return: delivery, fulfillment and plain references,
 * plus status codes for the change request, refund and return, each read by Gson from snake_case
 * keys.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key absent from the JSON simply leaves null.
 */
data class Payload(
    @SerializedName("change_request_status_code")
    val changeRequestStatusCode: String?,
    @SerializedName("delivery_reference")
    val deliveryReference: String?,
    @SerializedName("fulfillment_reference")
    val fulfillmentReference: String?,
    @SerializedName("reference")
    val reference: String?,
    @SerializedName("refund_status_code")
    val refundStatusCode: String?,
    @SerializedName("return_status_code")
    val returnStatusCode: String?
)
