/*
 * Asks the promotion service about each coupon applied to a cart and returns the ids of the
 * coupons it does not accept. collectRejectedCoupons reads the cart's profile, price, pricing
 * context and quantity once. It then builds one request map per named coupon and launches one
 * coroutine per request inside a coroutineScope. It returns only after every launched check has
 * finished. The promotion key is computed lazily and reused by every request.
 */
package sg.torrodex.app.common.repo

import api.ApiService
import app.util.DateFormatter
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.prefs.AppPreferences
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

class CartCouponRepository(
    appPreferences: AppPreferences,
    apiService: ApiService
) : Repository(appPreferences, apiService) {

    /**
     * Evaluated on first access, so getOnePromotionApiKey runs at most once for this instance and
     * every later coupon check reuses the value.
     */
    private val key by lazy { getOnePromotionApiKey() }

    suspend fun collectRejectedCoupons(cart: NewCartResponse): List<String> {
        val appliedCoupons = cart.coupons.orEmpty()
        if (appliedCoupons.isEmpty()) return emptyList()

        // Computed once before anything is launched, so all coupon checks in one call send the
        // same requested date.
        val requestedDate = DateFormatter.formatNowPlusHours()
        val profileId = cart.profile?.profileId
        val cartValue = cart.priceInfo?.amount
        val channelType = cart.pricingContext?.channel
        val channelReference = cart.pricingContext?.reference
        val quantity = cart.quantity

        // Values the cart lacks stay in the map as null; within one call, only the code differs
        // between requests.
        fun buildCartRequest(
            requestedDate: String?,
            customerId: String?,
            cartValue: Double?,
            channel: String?,
            reference: String?,
            quantity: Int?,
            code: String?
        ) = mapOf(
            "code" to code,
            "requested_date" to requestedDate,
            "customer_id" to customerId,
            "cart_value" to cartValue,
            "channel" to mapOf(
                "type_code" to channel,
                "reference" to reference
            ),
            "quantity" to quantity,
        )

        // Checks every named coupon in parallel and collects the ids of those the service rejects
        return coroutineScope {
            val rejectedCoupons = mutableListOf<String>()
            // Coupons with a null name get no request and so can never be reported. Example: take
            // coupons (name X, id 1), (null name, id 2) and (name Y, empty id), with both checks
            // unsuccessful; the result is [1].
            appliedCoupons.mapNotNull { coupon ->
                val code = coupon.name ?: return@mapNotNull null
                launch {
                    val response = apiService.postCouponStatus(
                        promotionAuthToken,
                        key,
                        apiKey,
                        buildCartRequest(
                            requestedDate = requestedDate,
                            customerId = profileId,
                            cartValue = cartValue,
                            channel = channelType,
                            reference = channelReference,
                            quantity = quantity,
                            code = code
                        )
                    )
                    // An unsuccessful response counts as a rejection. Rejected coupons with a null or empty id
                    // are left out of the result.
                    if (!response.isSuccessful) {
                        val couponId = coupon.couponId
                        if (!couponId.isNullOrEmpty()) rejectedCoupons.add(couponId)
                    }
                }
            }.joinAll()
            rejectedCoupons
        }
    }
}
