package api

import com.google.gson.JsonObject
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url
import sg.torrodex.app.common.data.address.AddressFieldFormatResponse
import sg.torrodex.app.common.data.dto.AddItemToCartRequest
import sg.torrodex.app.common.data.dto.AuthTokenResponse
import sg.torrodex.app.common.data.dto.BreadcrumbsResponse
import sg.torrodex.app.common.data.dto.FilterResponse
import sg.torrodex.app.common.data.dto.LocationContext
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.NewCheckoutResponse
import sg.torrodex.app.common.data.dto.NewPromotion
import sg.torrodex.app.common.data.dto.NewPromotionRequest
import sg.torrodex.app.common.data.dto.NewScenarioResponse
import sg.torrodex.app.common.data.dto.NewStorePickupPointsResponse
import sg.torrodex.app.common.data.dto.OptinResponse
import sg.torrodex.app.common.data.dto.OptinUpdateRequest
import sg.torrodex.app.common.data.dto.OptinUpdateResponse
import sg.torrodex.app.common.data.dto.address.AddressSuggestionDetailDto
import sg.torrodex.app.common.data.dto.address.AddressSuggestionDto
import sg.torrodex.app.common.data.dto.bundle.BundleResponse
import sg.torrodex.app.common.data.dto.cart.CartAddressRequest
import sg.torrodex.app.common.data.dto.cart.CartCatchmentRequest
import sg.torrodex.app.common.data.dto.cart.OneFFAvailabilityResponse
import sg.torrodex.app.common.data.dto.cart.StockAvailabilityRequest
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.loginUser.UserCompleteInfo
import sg.torrodex.app.common.data.dto.loginUser.UserPersonalDetails
import sg.torrodex.app.common.data.dto.oneReturn.ChangeRequest
import sg.torrodex.app.common.data.dto.oneReturn.ReturnDetail
import sg.torrodex.app.common.data.dto.oneReturn.ReturnMethod
import sg.torrodex.app.common.data.dto.onepartner.OnePartnerShopDto
import sg.torrodex.app.common.data.dto.orderCompleted.OrderCompletedNewResponse
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem
import sg.torrodex.app.common.data.dto.reviews.NewRating
import sg.torrodex.app.common.data.dto.reviews.NewRatingReview
import sg.torrodex.app.common.data.dto.reviews.ProductReviewRequest
import sg.torrodex.app.common.data.dto.reviews.ReviewAuthTokenResponse
import sg.torrodex.app.common.data.dto.seller.SellerInformation
import sg.torrodex.app.common.data.entity.SportCategory
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.data.entity.UserAddress
import sg.torrodex.app.common.data.entity.UserCart

/**
 * The app's backend. Paths are relative to the base URL the Retrofit instance is built with;
 * calls to other hosts (reviews, invoices, address suggestions) take the full URL as [Url].
 * Tokens, API keys and the request context travel as headers: Authorization, x-api-key (the key of
 * the service called), x-guest-api-key, x-promotion-api-key, x-device-os, x-merchant-id, x-country,
 * Accept-Language.
 */
@JvmSuppressWildcards
interface ApiService {

    // region Auth
    @POST("auth/guest-token")
    suspend fun fetchGuestToken(
        @Header("x-guest-api-key") guestApiKey: String?,
        @Header("x-merchant-id") merchantId: String?
    ): AuthTokenResponse

    @POST("auth/guest-token")
    fun getAuthToken(
        @Header("x-guest-api-key") authClientId: String?,
        @Header("x-api-key") apiKey: String?
    ): Single<AuthTokenResponse>

    @FormUrlEncoded
    @POST
    fun getReviewAuthToken(
        @Url url: String,
        @Field("username") userName: String,
        @Field("password") password: String
    ): Single<ReviewAuthTokenResponse>
    // endregion

    // region Catalogue, product and stock
    @GET("products/{modelId}")
    fun getProduct(
        @Header("x-merchant-id") merchantId: String?,
        @Path("modelId") modelId: String?,
        @Header("Accept-Language") lang: String?
    ): Single<ProductResponseNew>

    @GET("products")
    fun getProductsByModelIds(
        @Header("x-merchant-id") merchantId: String?,
        @Header("Accept-Language") lang: String?,
        @Query("model_ids") modelIds: List<String>?
    ): Single<List<ProductResponseNew>>

    @GET("products")
    suspend fun getProductModels(
        @Header("x-api-key") shopId: String?,
        @Header("x-merchant-id") merchantId: String?,
        @Header("Accept-Language") lang: String?,
        @Query("model_ids") modelIds: List<String>
    ): List<ProductResponseNew>

    @GET("products/associations")
    fun getAssociatedProducts(
        @Header("x-api-key") associationApiKey: String?,
        @Header("Accept-Language") lang: String?,
        @Query("model_codes") modelCodes: List<String>?
    ): Single<List<AssociatedProducts>>

    @GET("products/{modelId}/bundles")
    fun getBundles(
        @Header("x-merchant-id") merchantId: String?,
        @Header("Accept-Language") lang: String?,
        @Path("modelId") modelId: String?
    ): Single<List<BundleResponse>>

    @GET("supermodels/{superModelId}/breadcrumbs")
    fun getSuperModelBreadcrumbs(
        @Header("x-merchant-id") merchantId: String?,
        @Header("Accept-Language") lang: String?,
        @Path("superModelId") superModelId: String?
    ): Single<List<BreadcrumbsResponse>>

    @GET("partner-shops/{shopId}")
    suspend fun getPartnerShop(@Path("shopId") shopId: String): OnePartnerShopDto

    @GET("sellers/{sellerId}")
    fun getSellerInfo(@Path("sellerId") sellerId: String?): Single<SellerInformation>

    @POST("stock/availability")
    fun addStockCheck(@Body requests: List<StockAvailabilityRequest>): Single<List<OneFFAvailabilityResponse>>

    @POST("notifications/back-in-stock")
    fun submitStockNotification(
        @Header("x-api-key") apiKey: String?,
        @Body request: JsonObject
    ): Single<Response<Void>>
    // endregion

    // region Categories
    /** Sport categories; with [storeId], the ones of that store. */
    @GET("categories/sports")
    fun getSportCategories(
        @Header("x-merchant-id") merchantId: String?,
        @Header("Accept-Language") lang: String?,
        @Query("store_id") storeId: String?
    ): Single<List<SportCategory>>

    @GET("categories/genders")
    fun getGenderCategories(
        @Header("x-merchant-id") merchantId: String?,
        @Header("Accept-Language") lang: String?
    ): Single<List<SportCategory>>

    @GET("categories/{categoryId}/children")
    fun getSubCategories(
        @Header("x-merchant-id") merchantId: String?,
        @Header("Accept-Language") lang: String?,
        @Path("categoryId") categoryId: String?
    ): Single<List<SportCategory>>

    @GET("categories/{categoryId}/filters")
    fun getCategoryFilters(
        @Header("x-merchant-id") merchantId: String?,
        @Header("Accept-Language") lang: String?,
        @Path("categoryId") categoryId: String?
    ): Single<List<FilterResponse>>

    @GET("categories/{categoryId}/breadcrumbs")
    fun getCategoryBreadcrumbs(
        @Header("x-merchant-id") merchantId: String?,
        @Header("Accept-Language") lang: String?,
        @Path("categoryId") categoryId: String?
    ): Single<BreadcrumbsResponse>

    /** Body {url}; answers the id of the category the web URL points at, as plain text. */
    @POST("categories/resolve")
    fun resolveCategory(@Body request: JsonObject): Single<ResponseBody>
    // endregion

    // region Reviews (reviewsBaseUrl)
    @GET
    suspend fun getProductRating(
        @Url url: String,
        @Query("country") country: String,
        @Query("catalog") catalogId: String,
        @Query("product") productId: String
    ): NewRating

    @GET
    suspend fun getProductReviews(
        @Url url: String,
        @Query("country") country: String,
        @Query("catalog") catalogId: String,
        @Query("product") productId: String,
        @Query("lang") languageCode: String,
        @Query("range") range: String
    ): List<NewRatingReview>

    @POST
    fun postProductReview(@Url url: String, @Body review: ProductReviewRequest): Single<JsonObject>
    // endregion

    // region Cart
    @GET("cart")
    suspend fun fetchCart(
        @Header("Authorization") authToken: String,
        @Header("x-api-key") clientId: String?,
        @Header("x-country") country2: String,
        @Header("x-merchant-id") merchantId: String
    ): NewCartResponse

    @POST("cart/coupons/{couponId}")
    suspend fun updateCartCoupon(
        @Header("Authorization") authToken: String,
        @Header("x-api-key") clientId: String?,
        @Header("x-country") country2: String,
        @Path("couponId") couponId: String
    ): NewCartResponse

    @PATCH("cart/items/{itemId}")
    suspend fun updateCartItem(
        @Header("Authorization") authToken: String,
        @Header("x-api-key") clientId: String?,
        @Header("x-country") country2: String,
        @Header("x-merchant-id") merchantId: String,
        @Path("itemId") itemId: String,
        @Body params: Map<String, Any>
    ): NewCartResponse

    @POST("cart")
    suspend fun createLocationCart(
        @Header("Authorization") authToken: String,
        @Header("x-api-key") clientId: String?,
        @Header("x-country") country2: String,
        @Header("x-merchant-id") merchantId: String,
        @Body locationContext: LocationContext
    ): NewCartResponse

    @GET("cart")
    fun getCart(
        @Header("Authorization") authToken: String?,
        @Header("x-device-os") deviceOs: String,
        @Header("x-country") country2: String,
        @Header("x-api-key") apiKey: String?
    ): Single<NewCartResponse>

    @POST("cart")
    fun getCartByPostalCode(
        @Header("Authorization") authToken: String?,
        @Header("x-device-os") deviceOs: String,
        @Header("x-country") country2: String,
        @Header("x-api-key") apiKey: String?,
        @Body locationContext: LocationContext
    ): Single<NewCartResponse>

    @POST("cart/items")
    fun addItemsToCart(
        @Header("Authorization") authToken: String?,
        @Header("x-device-os") deviceOs: String,
        @Header("x-country") country2: String,
        @Header("x-api-key") apiKey: String?,
        @Body items: List<AddItemToCartRequest>
    ): Single<NewCartResponse>

    @PATCH("cart")
    fun updateCart(
        @Header("Authorization") authToken: String?,
        @Header("x-device-os") deviceOs: String,
        @Header("x-country") country2: String,
        @Header("x-api-key") apiKey: String?,
        @Body request: JsonObject
    ): Single<NewCartResponse>

    @PATCH("cart/items/{itemId}")
    fun updateCartItem(
        @Header("Authorization") authToken: String?,
        @Header("x-device-os") deviceOs: String,
        @Header("x-country") country2: String,
        @Header("x-api-key") apiKey: String?,
        @Path("itemId") itemId: String?,
        @Body request: JsonObject
    ): Single<NewCartResponse>

    @DELETE("cart/items/{itemId}")
    fun removeCartItem(
        @Header("Authorization") authToken: String?,
        @Header("x-device-os") deviceOs: String,
        @Header("x-country") country2: String,
        @Header("x-api-key") apiKey: String?,
        @Path("itemId") itemId: String?
    ): Single<NewCartResponse>

    @POST("cart/coupons/{couponId}")
    fun applyCoupon(
        @Header("Authorization") authToken: String?,
        @Header("x-device-os") deviceOs: String,
        @Header("x-country") country2: String,
        @Header("x-api-key") apiKey: String?,
        @Path("couponId") couponId: String?
    ): Single<NewCartResponse>

    @GET("user/cart")
    fun getUserCart(@Header("Authorization") loginAuthToken: String?): Single<UserCart>

    @PUT("user/cart/addresses")
    fun setCartAddresses(
        @Header("Authorization") loginAuthToken: String?,
        @Body addresses: ArrayList<CartAddressRequest.CartAddress>
    ): Single<Response<Void>>

    @PUT("user/cart/catchment")
    fun setCatchment(
        @Header("Authorization") loginAuthToken: String?,
        @Body request: CartCatchmentRequest
    ): Single<UserCart>

    @POST("user/cart")
    fun submitCartRequest(
        @Header("Authorization") loginAuthToken: String?,
        @Body request: JsonObject
    ): Single<Response<Void>>
    // endregion

    // region Promotions
    @POST("promotions")
    fun applyPromotion(
        @Header("Authorization") authToken: String?,
        @Header("x-promotion-api-key") promotionApiKey: String?,
        @Header("x-api-key") apiKey: String?,
        @Body request: NewPromotionRequest
    ): Single<NewPromotion>

    @PUT("promotions/cart")
    fun submitCartUpdate(
        @Header("Authorization") authToken: String?,
        @Header("x-promotion-api-key") promotionApiKey: String?,
        @Header("x-api-key") apiKey: String?,
        @Body request: JsonObject
    ): Single<Response<Void>>

    @POST("promotions/coupons/status")
    suspend fun postCouponStatus(
        @Header("Authorization") promotionAuthToken: String?,
        @Header("x-promotion-api-key") promotionApiKey: String?,
        @Header("x-api-key") apiKey: String?,
        @Body request: Map<String, Any?>
    ): Response<Void>
    // endregion

    // region Checkout and delivery
    @POST("checkouts")
    fun createCheckout(
        @Header("Authorization") authToken: String?,
        @Header("x-device-os") deviceOs: String,
        @Header("x-api-key") apiKey: String?,
        @Body request: JsonObject?
    ): Single<NewCheckoutResponse>

    @POST("checkouts/{checkoutId}/complete")
    fun completeCheckout(
        @Header("Authorization") authToken: String?,
        @Header("x-device-os") deviceOs: String,
        @Header("x-api-key") apiKey: String?,
        @Path("checkoutId") checkoutId: String,
        @Body request: JsonObject
    ): Single<OrderCompletedNewResponse>

    @POST("checkouts/{checkoutId}/deliveries/search")
    fun deliverySearch(
        @Header("Authorization") authToken: String,
        @Header("x-api-key") oneCheckoutApiKey: String?,
        @Header("x-merchant-id") merchantId: String,
        @Path("checkoutId") checkoutId: String?,
        @Body body: JsonObject
    ): Single<NewScenarioResponse>

    @POST("checkouts/{checkoutId}/pickup-points/search")
    fun searchStorePickupPoints(
        @Header("Authorization") authToken: String,
        @Header("x-api-key") oneCheckoutApiKey: String?,
        @Header("x-merchant-id") merchantId: String,
        @Path("checkoutId") checkoutId: String,
        @Body body: JsonObject
    ): Single<NewStorePickupPointsResponse>

    @POST("checkouts/{checkoutId}/pickup-points/select")
    fun selectStorePickupPoint(
        @Header("Authorization") authToken: String,
        @Header("x-api-key") oneCheckoutApiKey: String?,
        @Header("x-merchant-id") merchantId: String,
        @Path("checkoutId") checkoutId: String,
        @Body body: JsonObject
    ): Single<Response<Void>>
    // endregion

    // region Orders, invoices and returns
    @GET("orders/{orderId}/confirmation")
    fun getOrderCompleted(
        @Header("Authorization") auth: String?,
        @Header("x-device-os") deviceOs: String,
        @Header("x-api-key") apiKey: String?,
        @Path("orderId") orderId: String
    ): Single<OrderCompletedNewResponse>

    @GET("orders")
    fun getPurchaseHistory(
        @Header("Authorization") loginAuthToken: String?,
        @Header("x-api-key") apiKey: String?,
        @Query("type") type: String?
    ): Single<MutableList<PurchaseHistoryNewItem>>

    @GET("orders/{reference}")
    fun getPurchaseHistoryItem(
        @Header("Authorization") loginAuthToken: String?,
        @Header("x-api-key") apiKey: String?,
        @Path("reference") reference: String?
    ): Single<PurchaseHistoryNewItem>

    /** Sets the store an order is collected or verified at. */
    @PUT("orders/{orderId}/store/{storeId}")
    fun updateOrderStore(
        @Header("Authorization") loginAuthToken: String?,
        @Path("orderId") orderId: String?,
        @Path("storeId") storeId: String?
    ): Single<Response<Void>>

    @Streaming
    @GET
    fun getInvoicePdf(
        @Header("Authorization") accessToken: String?,
        @Header("x-api-key") invoiceApiKey: String?,
        @Url url: String?
    ): Single<Response<ResponseBody>>

    @GET("orders/{orderId}/change-requests")
    suspend fun getOrderChangeRequests(
        @Header("Authorization") loginAuthToken: String?,
        @Header("x-api-key") apiKey: String?,
        @Path("orderId") orderId: String?
    ): List<ChangeRequest>

    @GET("orders/{orderId}/return-methods")
    suspend fun getReturnMethods(
        @Header("Authorization") loginAuthToken: String?,
        @Header("x-api-key") apiKey: String?,
        @Path("orderId") orderId: String?
    ): List<ReturnMethod>

    @GET("orders/{orderId}/returnable-items")
    suspend fun getReturnableItems(
        @Header("Authorization") loginAuthToken: String?,
        @Header("x-api-key") apiKey: String?,
        @Path("orderId") orderId: String?
    ): sg.torrodex.app.common.data.dto.oneReturn.OrderReturnableItemResponse

    @POST("returns")
    suspend fun createReturnScenario(
        @Header("Authorization") loginAuthToken: String?,
        @Header("x-api-key") apiKey: String?,
        @Body body: sg.torrodex.app.common.data.dto.oneReturn.ReturnScenarioRequest
    ): sg.torrodex.app.common.data.dto.oneReturn.ReturnScenarioResponse

    @GET("returns/{returnId}")
    suspend fun getReturnDetail(
        @Header("Authorization") loginAuthToken: String?,
        @Header("x-api-key") apiKey: String?,
        @Path("returnId") returnId: String
    ): ReturnDetail

    @POST("returns/{returnId}/submit")
    suspend fun submitReturn(
        @Header("Authorization") loginAuthToken: String?,
        @Header("x-api-key") apiKey: String?,
        @Path("returnId") returnId: String,
        @Body body: JsonObject
    )
    // endregion

    // region Stores
    @GET("stores")
    fun getStoresByCountry(): Single<List<StoreNew>>

    @GET("stores")
    fun getAllStoresNew(): Single<List<StoreNew>>
    // endregion

    // region Member: profile, opt-in, addresses
    @GET("members/me")
    fun getUserInfo(
        @Header("Authorization") loginAuthToken: String?,
        @Header("x-api-key") memberIdentityApiKey: String?
    ): Single<UserCompleteInfo>

    @PATCH("members/me")
    fun updatePersonalDetails(
        @Header("Authorization") loginAuthToken: String?,
        @Header("x-api-key") memberIdentityApiKey: String?,
        @Body details: UserPersonalDetails
    ): Single<UserCompleteInfo>

    /** Body {application, type}; answers {value} with the identifier. */
    @POST("members/me/identifiers")
    fun postCustomerData(
        @Header("Authorization") loginAuthToken: String?,
        @Header("x-api-key") memberIdentityApiKey: String?,
        @Body request: JsonObject
    ): Single<JsonObject>

    @GET("optin")
    fun getOptin(
        @Header("Authorization") loginAuthToken: String?,
        @Header("x-api-key") optinApiKey: String?
    ): Single<OptinResponse>

    @PUT("optin")
    fun updateOptin(
        @Header("Authorization") loginAuthToken: String?,
        @Header("x-api-key") optinApiKey: String?,
        @Body request: OptinUpdateRequest
    ): Single<ArrayList<OptinUpdateResponse>>

    @GET("addresses")
    suspend fun getUserAddresses(
        @Header("x-api-key") memberAddressApiKey: String?,
        @Header("Authorization") loginAuthToken: String?
    ): List<UserAddress>

    @GET("addresses/{id}")
    suspend fun getShippingAddress(
        @Header("x-api-key") memberAddressApiKey: String?,
        @Header("Authorization") loginAuthToken: String?,
        @Path("id") id: String
    ): UserAddress?

    @POST("addresses")
    suspend fun updateShippingAddresses(
        @Header("x-api-key") memberAddressApiKey: String?,
        @Header("Authorization") loginAuthToken: String?,
        @Header("Accept-Language") locale: String?,
        @Body body: Map<String, Any?>
    ): Response<Void>

    @PATCH("addresses/{id}")
    suspend fun patchShippingAddress(
        @Header("x-api-key") memberAddressApiKey: String?,
        @Header("Authorization") loginAuthToken: String?,
        @Header("Accept-Language") locale: String?,
        @Path("id") id: String,
        @Body body: Map<String, Any?>
    ): Response<Void>

    @PATCH("addresses/{id}")
    fun updateAddress(
        @Header("x-api-key") memberAddressApiKey: String?,
        @Header("Authorization") loginAuthToken: String?,
        @Path("id") id: String?,
        @Body body: Map<String, Any?>
    ): Single<Response<Void>>

    @DELETE("addresses/{id}")
    fun deleteAddress(
        @Header("x-api-key") memberAddressApiKey: String?,
        @Header("Authorization") loginAuthToken: String?,
        @Path("id") id: String?
    ): Single<Response<Void>>

    @PUT("profiles/{profileId}/selected-address/{addressId}")
    fun selectAddress(
        @Path("profileId") profileId: String?,
        @Header("Authorization") loginAuthToken: String?,
        @Path("addressId") addressId: String?
    ): Single<Response<Void>>

    @GET("address-formats/{countryIso3}")
    suspend fun getAddressFormats(
        @Path("countryIso3") countryIso3: String
    ): Response<Map<String, AddressFieldFormatResponse>>

    @GET
    suspend fun getGeolocationPath(
        @Header("Accept-Language") locale: String?,
        @Url endpoint: String,
        @QueryMap queries: Map<String, String>
    ): Response<Any>

    @GET
    suspend fun getAddressSuggestions(
        @Url endpoint: String,
        @Query("keyword") keyword: String
    ): List<AddressSuggestionDto>

    @GET
    suspend fun fetchAddressSuggestionDetail(
        @Url endpoint: String,
        @Query("id") suggestionId: String
    ): AddressSuggestionDetailDto
    // endregion
}
