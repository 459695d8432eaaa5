/*
 * Holds one change request decoded by Gson, with each property bound to its snake_case JSON key
 * through @SerializedName. Every field is nullable, so a key missing from the payload leaves that
 * property null instead of failing the parse.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import com.google.gson.annotations.SerializedName

/**
 * The JSON key return is bound to returnData because return is a reserved word in Kotlin, and
 * notes is typed List<Any>, so Gson fills it with generic values.
 */
data class ChangeRequest(
    @SerializedName("additional_attributes") val additionalAttributes: AdditionalAttributes?,
    @SerializedName("creation_date_time") val creationDateTime: String?,
    @SerializedName("customer_reference") val customerReference: String?,
    @SerializedName("events") val events: List<Event>?,
    @SerializedName("id") val id: String?,
    @SerializedName("linked_request_id") val linkedRequestId: String?,
    @SerializedName("merchant_id") val merchantId: String?,
    @SerializedName("notes") val notes: List<Any>?,
    @SerializedName("order") val order: Order?,
    @SerializedName("reference") val reference: String?,
    @SerializedName("refund") val refund: Refund?,
    @SerializedName("requester_reference") val requesterReference: String?,
    @SerializedName("requester_type_code") val requesterTypeCode: String?,
    @SerializedName("return") val returnData: Return?,
    @SerializedName("revision") val revision: Int?,
    @SerializedName("status_code") val statusCode: String?,
    @SerializedName("type_code") val typeCode: String?,
    @SerializedName("update_date_time") val updateDateTime: String?,
    @SerializedName("version") val version: String?
)
