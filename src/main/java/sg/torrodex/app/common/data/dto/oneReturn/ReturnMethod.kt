/*
 * Describes one return method offered for a seller, as parsed by Gson. Only type is declared
 * non-null. Each kind of method has its own detail field, and nothing here decides which one
 * applies.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode and copy cover all ten fields. returnAddress is an untyped
 * List<Any>, so callers must inspect its elements themselves.
 */
data class ReturnMethod(
        @SerializedName("label_required") val labelRequired: Boolean?,
        @SerializedName("label_sync") val labelSync: Boolean?,
        @SerializedName("return_address") val returnAddress: List<Any>?,
        @SerializedName("return_method_id") val returnMethodId: String?,
        @SerializedName("seller_id") val sellerId: String?,
        @SerializedName("home_pickup_detail") val homePickupDetail: MethodDetail?,
        @SerializedName("store_deposit_detail") val storeDepositDetail: MethodDetail?,
        @SerializedName("pickup_deposit_detail") val pickupDepositDetail: MethodDetail?,
        @SerializedName("contact_center_detail") val contactCenterDetail: ContactCenterDetail?,
        @SerializedName("type") val type: String
)
