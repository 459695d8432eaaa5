package sg.torrodex.app.common.repo

import api.ApiService
import app.util.appendSquareImageParams
import app.util.country2
import java.util.Calendar
import sg.torrodex.app.common.data.dto.AuthTokenResponse
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.createLocationContextRequest
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.prefs.AppPreferences

/**
 * Cart repository: guest authentication, cart fetching and cart updates.
 */
class CartRepository(
    appPreferences: AppPreferences,
    apiService: ApiService,
) : Repository(appPreferences, apiService) {
    private val clientId: String by lazy { oneCheckoutApiKey }

    // ── Guest authentication ────────────────────────────

    private suspend fun fetchAuthToken(): AuthTokenResponse {
        val response =
            apiService.fetchGuestToken(
                guestApiKey = oneCheckoutGuestApiKey,
                merchantId = merchantId,
            )
        // When the response leaves lastTokenCollected at zero, it is set to now plus tokenExpire
        // seconds, so a tokenExpire of 3600 stores an instant one hour ahead.
        if (response.lastTokenCollected == 0L) {
            val instance = Calendar.getInstance()
            instance.add(Calendar.SECOND, response.tokenExpire.toInt())
            response.lastTokenCollected = instance.timeInMillis
        }
        // The token is persisted before returning so later calls read it from preferences instead
        // of fetching again.
        appPreferences.setGuestToken(response.toJson())
        return response
    }

    private fun readStoredToken(): AuthTokenResponse? {
        val json = appPreferences.guestToken
        // A null or empty stored value counts as no token, which leads getAuthToken to fetch one.
        return if (json.isNullOrEmpty()) null
        else AuthTokenResponse.fromJson(json)
    }

    // ── Count cart items ────────────────────────────────

    suspend fun getCartItemCount(): Int {
        val response = createCart()
        // This counts quantities, not lines: lines of 2 and 3 give 5. Null items or quantities
        // count as zero. The call to createCart also saves the cart id.
        return response.items?.sumOf { it.quantity ?: 0 } ?: 0
    }

    // ── Fetch cart ──────────────────────────────────────

    suspend fun createCart(): NewCartResponse {
        val response =
            apiService.fetchCart(getAuthToken(), clientId, country2, merchantId)
        if (!response.cartId.isNullOrEmpty()) {
            // The cart id is saved only when non-empty, so a response without one keeps the saved
            // id. The flag is true when appPreference is non-empty.
            appPreferences.setOneCartId(appPreference.isNullOrEmpty().not(), response.cartId)
        }
        return response
    }

    fun enrichCartItems(cart: NewCartResponse) {
        cart.items?.forEach { item ->
            // Use additionalAttributes.imageUrl as the item image
            item.additionalAttributes?.imageUrl?.let { rawUrl ->
                item.images = listOf(appendSquareImageParams(rawUrl))
            }
            // Map size → userSelectedSize.itemSize
            item.userSelectedSize =
                ArticleNew().apply {
                    itemSize = item.additionalAttributes?.size ?: ""
                }
            // Map modelId + variation + quantity → colorsList
            item.colorsList =
                listOf(
                    ProductResponseNew.ColorOptions().apply {
                        modelId = item.additionalAttributes?.modelId
                        variant = item.additionalAttributes?.variation
                        // A null quantity counts as zero, so it reports no stock.
                        hasStockAvailableForSize = (item.quantity ?: 0) > 0
                    },
                )
        }
    }

    // ── Apply coupon code ───────────────────────────────

    suspend fun applyCoupon(couponId: String): NewCartResponse {
        return apiService.updateCartCoupon(
            getAuthToken(),
            clientId,
            country2,
            couponId,
        )
    }

    // ── Add product to shopping bag ─────────────────────

    suspend fun addItemToCart(
        itemId: String,
        quantity: Int,
    ): NewCartResponse {
        val params = mapOf("quantity" to quantity)
        return apiService.updateCartItem(
            getAuthToken(),
            clientId,
            country2,
            merchantId,
            itemId,
            params,
        )
    }

    // ── Create cart for location context ────────────────

    suspend fun createCartForLocation(postalCode: String? = null): NewCartResponse {
        val request =
            createLocationContextRequest(
                latitude = appPreferences.latitude,
                longitude = appPreferences.longitude,
                postalCode = postalCode,
            )
        val response =
            apiService.createLocationCart(
                getAuthToken(),
                clientId,
                country2,
                merchantId,
                request,
            )
        if (!response.cartId.isNullOrEmpty()) {
            appPreferences.setOneCartId(appPreference.isNullOrEmpty().not(), response.cartId)
        }
        return response
    }

    /**
     * Lookup order is appPreference if non-empty, then the stored guest token, and only then a new
     * guest token from the network.
     */
    suspend fun getAuthToken(): String {
        val token = appPreference
        if (!token.isNullOrEmpty()) return token
        val stored = readStoredToken() ?: fetchAuthToken()
        return stored.fullToken
    }
}
