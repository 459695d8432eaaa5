/*
 * Manages the shopping cart through the API and keeps its state in app preferences. Every cart
 * call first gets a token from getAuthToken. That token is a non-empty getAppPreference() value
 * when one exists, or else a stored or freshly fetched guest token. Fetched guest tokens are saved
 * as JSON in preferences. When a cart response carries a cart id, it is saved under the signed-in
 * or guest slot. enrichCartItems reshapes cart items for display without any network call.
 */
package sg.torrodex.app.common.repo

import api.ApiService
import app.util.appendSquareImageParams
import app.util.appCountryCode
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
    /**
     * Computed on first use and then reused for every call on this instance.
     */
    private val clientId by lazy { getOneCheckoutApiKey() }

    // ── Guest authentication ────────────────────────────

    private suspend fun fetchAuthToken(): AuthTokenResponse {
        val response =
            apiService.fetchGuestToken(
                guestApiKey = getOneCheckoutGuestApiKey(),
                merchantId = getMerchantIdForCountry(),
            )
        // A zero value is filled with now plus tokenExpire seconds, so the field holds an expiry
        // time. For example, tokenExpire 3600 gives the current time plus one hour in
        // milliseconds.
        if (response.lastTokenCollected == 0L) {
            val instance = Calendar.getInstance()
            instance.add(Calendar.SECOND, response.tokenExpire.toInt())
            response.lastTokenCollected = instance.timeInMillis
        }
        // Saving the JSON lets readStoredToken return this token on later calls instead of
        // fetching it again.
        appPreferences.guestToken = response.toJson()
        return response
    }

    private fun readStoredToken(): AuthTokenResponse? {
        val json = appPreferences.guestToken
        // Null or empty JSON yields null, which makes getAuthToken fetch a new guest token.
        return if (json.isNullOrEmpty()) null
        else AuthTokenResponse.fromJson(json)
    }

    // ── Count cart items ────────────────────────────────

    suspend fun getCartItemCount(): Int {
        val response = createCart()
        // Calling createCart also saves the cart id. Quantities 2, null and 3 count as 5, and a
        // null items list counts as 0.
        return response.items?.sumOf { it.quantity ?: 0 } ?: 0
    }

    // ── Fetch cart ──────────────────────────────────────

    suspend fun createCart(): NewCartResponse {
        val response =
            apiService.fetchCart(getAuthToken(), clientId, appCountryCode(), getMerchantIdForCountry())
        // Only a non-empty id is saved, so a response without one keeps the previously stored id.
        if (!response.cartId.isNullOrEmpty()) {
            appPreferences.setOneCartId(getAppPreference().isNullOrEmpty().not(), response.cartId)
        }
        return response
    }

    /** Keeps the shown cart's id as the current cart id of the signed-in user or the guest. */
    fun setCart(cart: NewCartResponse) {
        if (!cart.cartId.isNullOrEmpty()) {
            appPreferences.setOneCartId(getAppPreference().isNullOrEmpty().not(), cart.cartId)
        }
    }

    /**
     * Mutates each item in place. The cart's own object is changed and nothing is returned.
     */
    fun enrichCartItems(cart: NewCartResponse) {
        cart.items?.forEach { item ->
            // Use additionalAttributes.imageUrl as the item image
            item.additionalAttributes?.imageUrl?.let { rawUrl ->
                item.images = listOf(rawUrl.appendSquareImageParams())
            }
            // Map size → userSelectedSize.itemSize
            item.userSelectedSize =
                ArticleNew().apply {
                    // A missing size becomes an empty string rather than null.
                    itemSize = item.additionalAttributes?.size ?: ""
                }
            // Map modelId + variation + quantity → colorsList
            item.colorsList =
                listOf(
                    ProductResponseNew.ColorOptions().apply {
                        modelId = item.additionalAttributes?.modelId
                        variant = item.additionalAttributes?.variation
                        // A null or zero quantity marks the colour as out of stock.
                        hasStockAvailableForSize = (item.quantity ?: 0) > 0
                    },
                )
        }
    }

    // ── Apply coupon code ───────────────────────────────

    suspend fun applyCoupon(couponId: String): NewCartResponse {
        // Returns the updated cart but does not save its cart id.
        return apiService.updateCartCoupon(
            getAuthToken(),
            clientId,
            appCountryCode(),
            couponId,
        )
    }

    // ── Add product to shopping bag ─────────────────────

    suspend fun addItemToCart(
        itemId: String,
        quantity: Int,
    ): NewCartResponse {
        // Sends a single-entry body. For example, quantity 2 becomes {"quantity": 2}.
        val params = mapOf("quantity" to quantity)
        return apiService.updateCartItem(
            getAuthToken(),
            clientId,
            appCountryCode(),
            getMerchantIdForCountry(),
            itemId,
            params,
        )
    }

    // ── Create cart for location context ────────────────

    suspend fun createCartForLocation(postalCode: String? = null): NewCartResponse {
        // Uses the stored coordinates, and postalCode stays null unless the caller passes one.
        val request =
            createLocationContextRequest(
                reqLat = appPreferences.latitude,
                reqLong = appPreferences.longitude,
                postalCode = postalCode,
            )
        val response =
            apiService.createLocationCart(
                getAuthToken(),
                clientId,
                appCountryCode(),
                getMerchantIdForCountry(),
                request,
            )
        if (!response.cartId.isNullOrEmpty()) {
            appPreferences.setOneCartId(getAppPreference().isNullOrEmpty().not(), response.cartId)
        }
        return response
    }

    /**
     * The order matters: the getAppPreference() value wins, then the stored guest token, then a
     * network fetch.
     */
    suspend fun getAuthToken(): String {
        val token = getAppPreference()
        if (!token.isNullOrEmpty()) return token
        val stored = readStoredToken() ?: fetchAuthToken()
        return stored.getFullToken()
    }
}
