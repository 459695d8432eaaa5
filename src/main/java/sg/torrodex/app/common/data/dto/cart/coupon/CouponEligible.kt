/*
 * Gson-mapped coupon record in which every field is nullable and defaults to null, so keys missing
 * from the JSON are left null.
 */
package sg.torrodex.app.common.data.dto.cart.coupon

import com.google.gson.annotations.SerializedName

data class CouponEligible(
    @SerializedName("couponCode") var couponCode: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("discount") val discount: Double? = null,
    @SerializedName("pictogramUrl") val pictogramUrl: String? = null,
    @SerializedName("eligible") val eligible: Boolean? = null,
    @SerializedName("beginAt") val beginAt: String? = null,
    @SerializedName("endedAt") val endedAt: String? = null,
)
