/*
 * Describes one refund as Gson reads it from JSON: amount, currency, compensation type, reason and
 * status codes.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import com.google.gson.annotations.SerializedName

/**
 * Amount is a nullable Double; no currency handling happens here.
 */
data class Refund(
    @SerializedName("amount")
    val amount: Double?,
    @SerializedName("compensation_type_code")
    val compensationTypeCode: String?,
    @SerializedName("currency_code")
    val currencyCode: String?,
    @SerializedName("reason_code")
    val reasonCode: String?,
    @SerializedName("status_code")
    val statusCode: String?
)
