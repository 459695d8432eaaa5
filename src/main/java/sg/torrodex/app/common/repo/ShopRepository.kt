package sg.torrodex.app.common.repo

import api.ApiService
import api.reviewsBaseUrl
import app.util.AppUtils
import app.util.getAppLanguageTag
import app.util.appCountryCode
import com.contentful.java.cda.CDAClient
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Single
import sg.torrodex.app.common.data.dao.AlgoliaSearchResponseDao
import sg.torrodex.app.common.data.dao.BreadcrumbDao
import sg.torrodex.app.common.data.dao.LocalCartDao
import sg.torrodex.app.common.data.dao.SportCategoryDao
import sg.torrodex.app.common.data.dao.StoreNewDao
import sg.torrodex.app.common.data.dao.UserAddressDao
import sg.torrodex.app.common.data.dto.AddItemToCartRequest
import sg.torrodex.app.common.data.dto.AuthTokenResponse
import sg.torrodex.app.common.data.dto.FacetName
import sg.torrodex.app.common.data.dto.OptinUpdateRequest
import sg.torrodex.app.common.data.dto.createLocationContextRequest
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.reviews.ProductReviewRequest
import sg.torrodex.app.common.data.entity.AlgoliaSearchResponse
import sg.torrodex.app.common.data.entity.Breadcrumb
import sg.torrodex.app.common.data.entity.SportCategory
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.data.entity.UserAddress
import sg.torrodex.app.common.prefs.AppPreferences

/**
 * Catalogue, categories, stores, recent searches, cart, orders and member data for the shop
 * screens. Remote data comes from the API; stores, categories, addresses, breadcrumbs and recent
 * searches are also kept in the local database.
 */
class ShopRepository(
    appPreferences: AppPreferences,
    apiService: ApiService,
    private val userAddressDao: UserAddressDao,
    private val sportCategoryDao: SportCategoryDao,
    private val storeNewDao: StoreNewDao,
    private val localCartDao: LocalCartDao,
    private val algoliaSearchResponseDao: AlgoliaSearchResponseDao,
    private val breadcrumbDao: BreadcrumbDao
) : Repository(appPreferences, apiService) {

    //region CMS
    val cdaClient: CDAClient
        get() = createContentfulClient()

    @JvmName("cdaClientOf")
    fun getCdaClient() = cdaClient

    /** The Contentful client, for observe(...) queries. */
    fun contentfulClient() = cdaClient
    //endregion

    //region Products
    /**
     * Products kept in memory for the screen that opened them, under that screen's tag.
     */
    private val productsByTag = mutableMapOf<String?, ProductResponseNew?>()

    fun setProductForActivity(tag: String?, product: ProductResponseNew?) {
        productsByTag[tag] = product
    }

    fun saveProductForActivity(tag: String?, product: ProductResponseNew?) = setProductForActivity(tag, product)

    fun saveProduct(tag: String?, product: ProductResponseNew?) = setProductForActivity(tag, product)

    fun cacheProduct(tag: String?, product: ProductResponseNew?) = setProductForActivity(tag, product)

    fun getProductForActivity(tag: String?): ProductResponseNew? = productsByTag[tag]

    fun getProductByModel(modelId: String?): Single<ProductResponseNew> =
        apiService.getProduct(getMerchantIdForCountry(), modelId, getAppLanguageTag())

    fun productDetails(modelId: String?) = getProductByModel(modelId)

    /**
     * [modelIds] is a comma-separated list, for example "8529,8530".
     */
    fun getProductsByModelIds(modelIds: String?): Single<List<ProductResponseNew>> =
        apiService.getProductsByModelIds(
            getMerchantIdForCountry(),
            getAppLanguageTag(),
            modelIds.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
        )

    fun getAssociatedProducts(modelCode: String?) =
        apiService.getAssociatedProducts(associationApiKey, getAppLanguageTag(), listOfNotNull(modelCode))

    fun fetchAssociatedProducts(modelCode: String?) = getAssociatedProducts(modelCode)

    fun getBundles(modelId: String?) =
        apiService.getBundles(getMerchantIdForCountry(), getAppLanguageTag(), modelId)

    fun getSellerInfo(sellerId: String?) = apiService.getSellerInfo(sellerId)

    /** Back-in-stock subscription for the option and sku in [request]. */
    fun submitRequest(request: JsonObject) = apiService.submitStockNotification(apiKey, request)

    fun postProductReview(review: ProductReviewRequest) =
        apiService.postProductReview(reviewsBaseUrl + "reviews", review)
    //endregion

    //region Breadcrumbs
    fun getBreadcrumbsBySuperModel(superModelId: String?) =
        apiService.getSuperModelBreadcrumbs(getMerchantIdForCountry(), getAppLanguageTag(), superModelId)

    fun getCategoryBreadcrumbs(superModelId: String?) = getBreadcrumbsBySuperModel(superModelId)

    fun categoryBreadcrumbs(categoryId: String?) =
        apiService.getCategoryBreadcrumbs(getMerchantIdForCountry(), getAppLanguageTag(), categoryId)

    fun insertBreadcrumb(breadcrumb: Breadcrumb): Single<Long> = breadcrumbDao.insert(breadcrumb)

    val breadcrumbs: Single<List<Breadcrumb>>
        get() = breadcrumbDao.getBreadcrumbs()
    //endregion

    //region Categories
    fun fetchSportCategories(): Single<List<SportCategory>> =
        apiService.getSportCategories(getMerchantIdForCountry(), getAppLanguageTag(), null)

    fun fetchGenderCategories(): Single<List<SportCategory>> =
        apiService.getGenderCategories(getMerchantIdForCountry(), getAppLanguageTag())

    /** Fetched alongside [fetchSportCategories] and stored as the gender list. */
    fun fetchStoreSportCategories() = fetchGenderCategories()

    fun subCategories(categoryId: String?) =
        apiService.getSubCategories(getMerchantIdForCountry(), getAppLanguageTag(), categoryId)

    fun categoryFilters(categoryId: String?) =
        apiService.getCategoryFilters(getMerchantIdForCountry(), getAppLanguageTag(), categoryId)

    /** Body {url}; answers the id of the category that web URL shows. */
    fun resolveCategory(request: JsonObject) = apiService.resolveCategory(request)

    val sportsListing: Single<List<SportCategory>>
        get() = sportCategoryDao.getSportsListingDb()

    @JvmName("sportsListingOf")
    fun getSportsListing() = sportsListing

    val genderSports: Single<List<SportCategory>>
        get() = sportCategoryDao.getGenderSportsDb()

    @JvmName("genderSportsOf")
    fun getGenderSports() = genderSports

    val allCategories get() = sportsListing

    fun localSportCategories() = sportsListing

    fun localGenderCategories() = genderSports

    fun fetchCachedSportCategories() = sportsListing

    fun fetchCachedGenderCategories() = genderSports

    /** Number of stored categories; 0 means they have to be fetched. */
    val sportCategoryCount: Single<Long>
        get() = sportCategoryDao.getRowCount()

    fun categoryCount() = sportCategoryCount

    val storedSportCategoryCount get() = sportCategoryCount

    fun saveSportCategories(categories: List<SportCategory?>) = sportCategoryDao.insertAll(categories.filterNotNull())

    fun saveCategories(categories: List<SportCategory?>) = saveSportCategories(categories)

    fun insertSportCategories(categories: List<SportCategory?>) = saveSportCategories(categories)

    fun setFacetFilters(filters: List<FacetName>) = appPreferences.setFacetFilters(filters)
    //endregion

    //region Stores
    fun fetchStores(): Single<List<StoreNew>> = apiService.getStoresByCountry()

    fun saveStores(stores: List<StoreNew>) = storeNewDao.insertAll(stores)

    val allStores: Single<List<StoreNew>>
        get() = storeNewDao.getAllStores()

    @JvmName("allStoresOf")
    fun getAllStores() = allStores

    val storeCount: Single<Long>
        get() = storeNewDao.getCount()

    @JvmName("storeCountOf")
    fun getStoreCount() = storeCount

    fun getStore(storeId: String?): Single<StoreNew> = storeNewDao.getStoreById(storeId.orEmpty())

    fun getStoreById(storeId: String?) = getStore(storeId)

    fun fetchStoreById(storeId: String?) = getStore(storeId)

    fun storeDetails(storeId: String?) = getStore(storeId)

    suspend fun getStoreByEan(eanCode: String): StoreNew? = storeNewDao.getStoreByEanCode(eanCode)
    //endregion

    //region Recent searches
    fun saveSearch(search: AlgoliaSearchResponse): Single<Long> = algoliaSearchResponseDao.insert(search)

    val recentSearches: Single<List<AlgoliaSearchResponse>>
        get() = algoliaSearchResponseDao.getRecentSearchesSortedByDate()

    fun getTopRecentSearches() = algoliaSearchResponseDao.getTop5RecentSearches()

    val searchCount: Single<Int>
        get() = algoliaSearchResponseDao.getCount()

    fun deleteSearch(objectId: String?): Completable = algoliaSearchResponseDao.deleteLastSearch(objectId)

    fun clearSearchHistory() = algoliaSearchResponseDao.nuke()
    //endregion

    //region Cart
    /** Guest token for a visitor who is not signed in. */
    val authToken: Single<AuthTokenResponse>
        get() = apiService.getAuthToken(authClientId, apiKey)

    @JvmName("authTokenOf")
    fun getAuthToken() = authToken

    fun fetchAuthToken() = authToken

    fun fetchGuestToken() = authToken

    fun getCart(authToken: String?) = apiService.getCart(authToken, deviceOs, appCountryCode(), apiKey)

    fun fetchCart(authToken: String?) = getCart(authToken)

    fun createCart(authToken: String?) = getCart(authToken)

    /**
     * The cart for the stored location; the location context holds the stored coordinates only.
     */
    fun createCartWithLocation(authToken: String?) = apiService.getCartByPostalCode(
        authToken,
        deviceOs,
        appCountryCode(),
        apiKey,
        createLocationContextRequest(appPreferences.latitude, appPreferences.longitude)
    )

    fun addItemsToCart(authToken: String?, items: List<AddItemToCartRequest>) =
        apiService.addItemsToCart(authToken, deviceOs, appCountryCode(), apiKey, items)

    fun addToCart(authToken: String?, items: List<AddItemToCartRequest>) = addItemsToCart(authToken, items)

    fun deleteItem(authToken: String?, itemId: String?) =
        apiService.removeCartItem(authToken, deviceOs, appCountryCode(), apiKey, itemId)

    /**
     * Item count of the cart badge. Held in memory only, so it is 0 again for each new repository
     * instance.
     */
    private var cartCount = 0L

    fun setCartBadgeCount(count: Long) {
        cartCount = count
    }

    fun getCartBadgeCount(): Long = cartCount

    fun saveCartCount(count: Long) = setCartBadgeCount(count)

    fun getCartCount(): Long = cartCount
    //endregion

    //region Orders and invoices
    fun getPurchaseHistory(type: String?) =
        apiService.getPurchaseHistory(appPreferences.loginAuthToken, apiKey, type)

    fun getPurchaseHistoryItem(reference: String?) =
        apiService.getPurchaseHistoryItem(appPreferences.loginAuthToken, apiKey, reference)

    /** The PDF at [url], with its HTTP status. */
    fun getInvoicePdf(accessToken: String?, url: String?) =
        apiService.getInvoicePdf(accessToken, getOneInvoiceApiKey(), url)

    fun downloadPdf(accessToken: String?, url: String?) = getInvoicePdf(accessToken, url)

    fun updateOrderStore(orderId: String?, storeId: String?) =
        apiService.updateOrderStore(appPreferences.loginAuthToken, orderId, storeId)

    /** Confirms the order at the store, the same request as [updateOrderStore]. */
    fun cancelOrder(orderId: String?, storeId: String?) = updateOrderStore(orderId, storeId)
    //endregion

    //region Member
    fun getOptin() = apiService.getOptin(appPreferences.loginAuthToken, getOptinApiKey())

    fun updateOptin(request: OptinUpdateRequest) =
        apiService.updateOptin(appPreferences.loginAuthToken, getOptinApiKey(), request)

    fun postCustomerData(request: JsonObject) =
        apiService.postCustomerData(appPreferences.loginAuthToken, getMemberIdentityApiKey(), request)

    val addressCount: Single<Long>?
        get() = userAddressDao.getRowCount()

    /** The stored preferred address. */
    val storedPreferredAddress: Single<UserAddress>?
        get() = userAddressDao.getPreferredAddress()

    fun getPreferredAddress() = storedPreferredAddress

    fun clearAddresses() = userAddressDao.nuke()

    /**
     * Clears every stored address before inserting, so no address from the earlier list remains.
     */
    fun replaceAddresses(addresses: List<UserAddress>) {
        userAddressDao.nuke()
        userAddressDao.insertAllAddresses(addresses)
    }

    fun deleteAddress(localId: Long?) = userAddressDao.deleteAddress(localId)

    fun setDefaultAddress(address: UserAddress) = apiService.updateAddress(
        getMemberAddressApiKey(),
        appPreferences.loginAuthToken,
        address.addressId,
        mapOf("is_favorite" to true)
    )
    //endregion

    /** Local tables only: addresses, categories, stores, cart lines, breadcrumbs and searches. */
    fun clearAllCaches() {
        userAddressDao.nuke()
        sportCategoryDao.nuke()
        storeNewDao.nuke()
        localCartDao.nuke()
        breadcrumbDao.nuke()
        algoliaSearchResponseDao.nuke()
    }

    /** The session, every local table and the cookies. */
    fun clearAllData() {
        appPreferences.clearSession()
        clearAllCaches()
        AppUtils.clearCookies()
    }
}
