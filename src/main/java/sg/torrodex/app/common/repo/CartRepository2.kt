/*
 * Gathers cart, checkout, promotion, address, store and product calls behind one class, mixing
 * remote requests on apiService with local tables and preferences. Remote calls return Rx Singles,
 * and most pass deviceOs, appCountryCode() and apiKey from the base Repository. Some of them take
 * the auth token from the caller, while others read appPreferences.loginAuthToken themselves.
 * Addresses, stores and breadcrumbs live in DAOs, the cart snapshot and selected date in
 * AppPreferences, and the badge count only in memory. clearLocalData wipes much of that local
 * state in one pass.
 */
package sg.torrodex.app.common.repo

import api.ApiService
import com.google.gson.JsonObject
import javax.inject.Inject
import sg.torrodex.app.common.data.dao.BreadcrumbDao
import sg.torrodex.app.common.data.dao.CreatedOrdersDao
import sg.torrodex.app.common.data.dao.LocalCartDao
import sg.torrodex.app.common.data.dao.SportCategoryDao
import sg.torrodex.app.common.data.dao.StoreNewDao
import sg.torrodex.app.common.data.dao.UserAddressDao
import sg.torrodex.app.common.data.dto.AddItemToCartRequest
import sg.torrodex.app.common.data.dto.AuthTokenResponse
import sg.torrodex.app.common.data.dto.BreadcrumbsResponse
import sg.torrodex.app.common.data.dto.createLocationContextRequest
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.NewCheckoutResponse
import sg.torrodex.app.common.data.dto.NewPromotion
import sg.torrodex.app.common.data.dto.NewPromotionRequest
import sg.torrodex.app.common.data.dto.cart.CartAddressRequest
import sg.torrodex.app.common.data.dto.cart.CartCatchmentRequest
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.orderCompleted.OrderCompletedNewResponse
import sg.torrodex.app.common.data.entity.Breadcrumb
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.data.entity.UserAddress
import sg.torrodex.app.common.data.entity.UserCart
import sg.torrodex.app.common.prefs.AppPreferences
import app.util.AppUtils
import app.util.getAppLanguageTag
import app.util.appCountryCode
import app.util.reportError
import retrofit2.Response
import io.reactivex.Single

/** Cart, checkout, address, store and product data. */
class CartRepository2 @Inject constructor(
    appPreferences: AppPreferences,
    apiService: ApiService,
    private val createdOrdersDao: CreatedOrdersDao,
    private val storeDao: StoreNewDao,
    private val userAddressDao: UserAddressDao,
    private val sportCategoryDao: SportCategoryDao,
    private val localCartDao: LocalCartDao,
    private val breadcrumbDao: BreadcrumbDao
) : Repository(appPreferences, apiService) {


    // User Address related
    fun getAddressCount() = userAddressDao.getRowCount()

    fun getAllAddresses() = userAddressDao.getAllAddresses()

    /**
     * Empties the table before inserting, so afterwards it holds exactly the given list, and an
     * empty list leaves no addresses. The result is the constant 1L, not a row count.
     */
    fun replaceAddresses(allAddresses: List<UserAddress>): Long {
            userAddressDao.nuke()
            userAddressDao.insertAllAddresses(allAddresses)
            return 1L
    }

    /**
     * Sends only the address id, with the profile id and stored login token; the local address
     * table is not updated here.
     */
    fun selectAddress(userAddress: UserAddress) =
        apiService.selectAddress(
            profileId,
            appPreferences.loginAuthToken,
            userAddress.addressId
        )

    /**
     * The declared type lets this be null instead of a Single, so callers check before
     * subscribing.
     */
    fun getPreferredAddress() : Single<UserAddress>? = userAddressDao.getPreferredAddress()

    // Region: Checkout and Promotions
    fun createCheckout(
        authToken: String,
        cartCheckoutRequest: JsonObject?
    ): Single<NewCheckoutResponse> = apiService.createCheckout(
        authToken,
        deviceOs,
        apiKey,
        cartCheckoutRequest
    )

    fun completeCheckout(
        authToken: String,
        checkoutId: String,
        orderCompleteRequest: JsonObject
    ): Single<OrderCompletedNewResponse> = apiService.completeCheckout(
        authToken,
        deviceOs,
        apiKey,
        checkoutId,
        orderCompleteRequest
    )

    /**
     * Sends the key from getOnePromotionApiKey where the cart calls send deviceOs, and reads that
     * key anew on every call.
     */
    fun applyPromotion(
        authToken: String,
        req: NewPromotionRequest
    ): Single<NewPromotion> = apiService.applyPromotion(
        authToken,
        getOnePromotionApiKey(),
        apiKey,
        req
    )

    /**
     * Like the other cart calls that take authToken, this passes the caller's token unchanged
     * along with deviceOs, the country code and apiKey.
     */
    fun applyCoupon(
        authToken: String,
        couponId: String?
    ): Single<NewCartResponse> = apiService.applyCoupon(
        authToken,
        deviceOs,
        appCountryCode(),
        apiKey,
        couponId
    )

    /**
     * postalCode defaults to null; the location context always carries the latitude and longitude
     * currently stored in preferences.
     */
    fun getCartByPostalCode(
        authToken: String,
        postalCode: String? = null
    ): Single<NewCartResponse> = apiService.getCartByPostalCode(
        authToken,
        deviceOs,
        appCountryCode(),
        apiKey,
        createLocationContextRequest(
            appPreferences.latitude,
            appPreferences.longitude,
            postalCode
        )
    )
    //endregion "Checkout and Promotions"

    //region Cart Related
    var selectedDate: String?
        get() = appPreferences.selectedDate
        set(date) {appPreferences.selectedDate = date }

    /**
     * Uses the stored login token and yields a UserCart rather than the NewCartResponse that
     * getCart returns.
     */
    fun getUserCart(): Single<UserCart> = apiService.getUserCart(appPreferences.loginAuthToken)

    /**
     * Reads the same preference as getCachedCart, so the two return the same value.
     */
    fun getLocalCart(): UserCart? = appPreferences.getUserCart()

    /**
     * Writes the snapshot that getLocalCart and getCachedCart read back.
     */
    fun saveLocalCart(userCart: UserCart?) = appPreferences.setUserCart(userCart)

    /**
     * Needs no user token: the request carries only authClientId and apiKey.
     */
    fun getAuthToken(): Single<AuthTokenResponse> = apiService.getAuthToken(authClientId, apiKey)

    fun setCartAddresses(
        cartAddressList: ArrayList<CartAddressRequest.CartAddress>
    ): Single<Response<Void>> = apiService.setCartAddresses(
        appPreferences.loginAuthToken,
        cartAddressList
    )

    fun addItemsToCart(
        authToken: String,
        item: List<AddItemToCartRequest>
    ): Single<NewCartResponse> = apiService.addItemsToCart(
        authToken,
        deviceOs,
        appCountryCode(),
        apiKey,
        item
    )

    fun updateCart(
        authToken: String,
        updateCartRequest: JsonObject
    ): Single<NewCartResponse> = apiService.updateCart(
        authToken,
        deviceOs,
        appCountryCode(),
        apiKey,
        updateCartRequest
    )

    fun updateCartItem(
        authToken: String,
        itemId: String?,
        updateRequestBody: JsonObject
    ): Single<NewCartResponse> = apiService.updateCartItem(
        authToken,
        deviceOs,
        appCountryCode(),
        apiKey,
        itemId,
        updateRequestBody
    )

    /**
     * Uses the stored login token rather than a caller-supplied one and yields a UserCart.
     */
    fun setCatchment(req: CartCatchmentRequest): Single<UserCart> = apiService.setCatchment(
        appPreferences.loginAuthToken,
        req
    )

    /**
     * Scoped by the merchant id for the current country and the app's language tag.
     */
    fun getSuperModelBreadcrumbs(id: String?): Single<List<BreadcrumbsResponse>> = apiService.getSuperModelBreadcrumbs(getMerchantIdForCountry(),
        getAppLanguageTag(),
        id
    )

    /**
     * Kept only in memory, so it starts at 0 for each new repository instance and is not restored
     * from preferences.
     */
    var lastSyncTime = 0L
        set(value) { field = value; }

    /** The cart badge count is the value lastSyncTime holds. */
    fun saveCartCount(count: Long) {
        lastSyncTime = count
    }

    fun getCart(authToken: String): Single<NewCartResponse> = apiService.getCart(
        authToken,
        deviceOs,
        appCountryCode(),
        apiKey
    )

    fun removeCartItem(authToken: String, itemId: String?): Single<NewCartResponse> = apiService.removeCartItem(
        authToken,
        deviceOs,
        appCountryCode(),
        apiKey,
        itemId
    )

    /** Asks to be told when an out-of-stock article is back; the same call as ShopRepository.submitRequest. */
    fun notifyMe(request: JsonObject) = apiService.submitStockNotification(apiKey, request)

    /**
     * The Void body means the outcome is read from the HTTP status alone.
     */
    fun submitCartRequest(cartRequest: JsonObject): Single<Response<Void>> = apiService.submitCartRequest(
        appPreferences.loginAuthToken,
        cartRequest
    )

    /**
     * Like applyPromotion, this sends the promotion key instead of deviceOs, and it gets no body
     * back.
     */
    fun submitCartUpdate(
        authToken: String,
        updateCartRequest: JsonObject
    ): Single<Response<Void>> = apiService.submitCartUpdate(
        authToken,
        getOnePromotionApiKey(),
        apiKey,
        updateCartRequest
    )
    //endregion

    //region Store related
    fun updateOrderStore(orderId: String?, storeId: String?) = apiService.updateOrderStore(
        appPreferences.loginAuthToken,
        orderId,
        storeId
    )

    /**
     * Inserts without clearing first, unlike replaceAddresses; how rows with existing keys are
     * handled is up to the DAO.
     */
    fun saveStores(stores: List<StoreNew>) {
            storeDao.insertAll(stores)
    }

    /**
     * Only fetches; nothing here stores the result, so callers pass it to saveStores to fill the
     * local table.
     */
    fun getStoresRemote(): Single<List<StoreNew>> = apiService.getStoresByCountry()

    fun getStoreCount(): Single<Long> = storeDao.getCount()

    fun getAllStores(): Single<List<StoreNew>> = storeDao.getAllStores()

    fun getStore(id: String): Single<StoreNew> = storeDao.getStoreById(id)

    //endregion "Store related"

    fun clearLocalData() {
        // One try covers every step, so if one step throws, the steps after it are skipped and the
        // error is reported instead of rethrown.
        try {
            appPreferences.clearSession()
            userAddressDao.nuke()
            breadcrumbDao.nuke()
            storeDao.nuke()
            sportCategoryDao.nuke()
            AppUtils.clearCookies()
        } catch(e: Exception){
            e.reportError()
        }
    }

    /**
     * auth may be null and is passed on as given.
     */
    fun getOrderCompleted(auth: String?, id: String): Single<OrderCompletedNewResponse> =
        apiService.getOrderCompleted(
            auth,
            deviceOs,
            apiKey,
            id
        )

    //region Cached breadcrumbs operations

    val breadcrumbsFlow: Single<List<Breadcrumb>> = breadcrumbDao.getBreadcrumbs()

    //endregion

    //region Cached product

    fun getProductByCode(modelCode: String): Single<ProductResponseNew> =
        apiService.getProduct(getMerchantIdForCountry(), modelCode, getAppLanguageTag())

    /**
     * Same endpoint and argument order as getProductByCode; the model id simply takes the place of
     * the model code.
     */
    fun getProductByModelId(modelId: String): Single<ProductResponseNew> =
        apiService.getProduct(getMerchantIdForCountry(), modelId, getAppLanguageTag())

    fun getProductsByModelIds(modelIds: List<String>?): Single<List<ProductResponseNew>> = apiService.getProductsByModelIds(
        getMerchantIdForCountry(),
        getAppLanguageTag(),
        modelIds
    )

    /**
     * Uses associationApiKey and sends no merchant id, unlike the other product lookups.
     */
    fun getAssociatedProducts(modelCodes: List<String>?): Single<List<AssociatedProducts>> = apiService.getAssociatedProducts(
        associationApiKey,
        getAppLanguageTag(),
        modelCodes
    )

    /**
     * Counts rows in the local cart table, which is separate from the in-memory badge count held
     * in lastSyncTime.
     */
    fun getLocalCartCount() = localCartDao.getCount()

    fun getCachedCart(): UserCart? = appPreferences.getUserCart()

    /** The stored member id, read off the calling thread; empty when none is stored. */
    fun userId(): Single<String> = Single.fromCallable { appPreferences.memberId.orEmpty() }
}
