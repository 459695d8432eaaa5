/*
 * Loads one product by model id, fills its image, context-image and video lists, and then fetches
 * bundles, stock availability, breadcrumbs, promises and ratings, passing each result to the view.
 * Cart work (adding a request, changing a line's quantity, reading the badge count) runs as RxJava
 * chains. When no login token is stored, these chains first get or reuse a guest token, then read
 * or create a cart and store its id in app preferences under a guest or logged-in key. Stock,
 * rating and quantity updates run as coroutines in scope, while most Rx subscriptions go to track;
 * the product event-bus subscription alone is kept in eventSubscriptions and cleared by
 * disposeSubscriptions. Shared state such as breadcrumbs, cartQuantityMap, store and postalCode is
 * filled by asynchronous callbacks, so it can still be empty or null right after construction.
 */
package sg.torrodex.app.home.productDetails

import app.checkout.PurchaseFlowEventBus
import app.home2.ProductEventBus
import android.os.Bundle

import com.contentful.java.cda.CDAArray
import com.contentful.java.cda.CDAEntry
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.net.URI
import java.util.Calendar

import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx2.await

import org.json.JSONObject

import retrofit2.HttpException

import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.AddItemToCartRequest
import sg.torrodex.app.common.data.dto.AuthTokenResponse
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.bundle.BundleResponse
import sg.torrodex.app.common.data.dto.cart.OneFFAvailabilityResponse
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.dto.decashop.Catalog
import sg.torrodex.app.common.data.dto.decashop.ProductSylaTo
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.promise.PromiseSectionResponse
import sg.torrodex.app.common.data.entity.Breadcrumb
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.data.entity.UserAddress
import sg.torrodex.app.common.repo.CartRepository
import sg.torrodex.app.common.repo.OneFFStockRepository
import sg.torrodex.app.common.repo.RatingRepository
import sg.torrodex.app.common.repo.ShopRepository

import scheduler.SchedulerProvider
import scheduler.toV2

import app.base.BasePresenter

import analytics.AnalyticsEvent
import analytics.EventParams
import analytics.EventType
import analytics.PageType
import analytics.ShoppingTools
import analytics.applyBreadcrumbsToNewCartItem
import analytics.page.PageViewParams
import tracking.EventData
import tracking.EventName

import app.analytics.StatsigTracker
import app.analytics.productId

import app.home3.mapPromiseSections
import app.log.capture
import logging.Logger
import app.util.AppException
import app.util.LocaleUtils
import app.util.ViewUtils
import app.util.AppUtils
import app.util.trackEventWithData
import app.util.reportError

/**
 * Implements CartUpdater through updateItemToCart. The view and repository go to BasePresenter and
 * are read back here as nullable view and repository, so every call made on them through ?. is
 * skipped without error once either is null.
 */
class ProductDetailsNewPresenter(
        view: ProductDetailsView3,
        private val schedulers: SchedulerProvider,
        repository: ShopRepository,
        private val reviewRepository: RatingRepository,
        private val experimentManager: StatsigTracker,
        private val cartRepository: CartRepository,
        val availabilityRepository: OneFFStockRepository
) : BasePresenter<ProductDetailsView3, ShopRepository>(view, repository), CartUpdater {

    /**
     * Holds the requested model id when a load starts. When loadProduct succeeds, it is replaced
     * by the response's own modelId; only this class can write it.
     */
    var currentModelId: String? = null
        private set
    /**
     * Key under which loadProduct saves the response in the repository and from which getProduct
     * and getProductItems read it back. Those getters force-unwrap it, so setActivityTag must have
     * been called with a non-null tag before they run.
     */
    private var activityTag: String? = null
    /**
     * Read only by getSelectedSizeIndex to turn an article into a position; updateArticles
     * replaces its contents.
     */
    val articles: MutableList<ArticleNew> = ArrayList()
    /**
     * Read by updateCartQuantities; while it is null, DID_UPDATE_CART events leave cartQuantityMap
     * untouched.
     */
    var selectedArticle: ArticleNew? = null
    val productImages = ArrayList<String>()
    val productPackshots = ArrayList<ProductSylaTo>()
    /**
     * Holds only the product event-bus subscription. It is separate from track, so
     * disposeSubscriptions affects this one subscription alone.
     */
    private val eventSubscriptions = CompositeDisposable()
    /**
     * Receives the stored history from loadBreadcrumbHistory plus one new entry per successful
     * loadBreadcrumbs, appended without any duplicate check. After an add to cart it is searched
     * by superModelId, and it is applied to cart lines before remove-from-cart analytics.
     */
    val breadcrumbs: MutableList<Breadcrumb> = ArrayList()
    var selectedVariant: String? = null
    /**
     * Set only by loadProduct and read by loadBreadcrumbs for the view-item params and for the
     * breadcrumb's origin, detail and label; it stays null until loadProduct runs.
     */
    private var shoppingToolsParams: ShoppingTools? = null
    /**
     * Filled asynchronously by loadUserPostalCode from the preferred address; it stays null when
     * there is no address or the lookup fails.
     */
    var postalCode: String? = null
        private set
    /**
     * Keyed by article itemId. Both writers clear it first and then put at most one entry, so it
     * holds quantities for a single article at a time.
     */
    val cartQuantityMap: MutableMap<String, Int> = LinkedHashMap()
    /**
     * Set by loadStoreIfNeeded from the stored insideStore id; it stays null when that id is not
     * valid or the lookup fails.
     */
    var store: StoreNew? = null
        private set

    /**
     * The three loads start at construction. Each one subscribes on io and delivers on ui, so the
     * fields they fill are not ready when the constructor returns.
     */
    init {
        loadBreadcrumbHistory()
        loadUserPostalCode()
        loadStoreIfNeeded()
    }

    companion object {
        /**
         * Tag passed to Logger in the error handlers of both product loads.
         */
        private val TAG = ProductDetailsNewPresenter::class.java.simpleName
    }

    // Load product full details
    private fun loadProductImages(productResponse: ProductResponseNew): Single<ProductResponseNew> {
        // Fresh lists are built on each call, so the response's media fields are replaced rather
        // than extended. When items is null or empty, all three fields are set to empty lists.
        val videos = ArrayList<String>()
        val imagesList = ArrayList<String>()
        val contextImages = ArrayList<String>()
        if (!productResponse.items.isNullOrEmpty()) {
            // Only the first item's images and videos are read; media of the other articles in
            // items is not used.
            val item = productResponse.items!![0]
            try {
                if (!item.getImageList().isNullOrEmpty()) {
                    for (imageIndex in item.getImageList().indices) {
                        // PRODUCT and SIGN_KIT images both go to the main gallery, CONTEXT images
                        // go to contextImages, and any other type is dropped. Every kept URL gets
                        // the same suffix, so a url "a/b" becomes "a/b/sq/400x400/?format=auto".
                        when (item.getImageList()[imageIndex].type) {
                            "PRODUCT" -> {
                                imagesList.add(item.getImageList()[imageIndex].url + "/sq/400x400/?format=auto")
                            }
                            "SIGN_KIT" -> {
                                imagesList.add(item.getImageList()[imageIndex].url + "/sq/400x400/?format=auto")
                            }
                            "CONTEXT" -> {
                                contextImages.add(item.getImageList()[imageIndex].url + "/sq/400x400/?format=auto")
                            }
                            else -> {
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // An exception partway through keeps the URLs already collected and reports the
                // error with capture. Video collection below still runs because it has its own try
                // block.
                e.printStackTrace()
                e.capture()
            }

            try {
                if (!item.getVideoList().isNullOrEmpty()) {
                    item.getVideoList().forEach {
                        // Only videos whose language is "int" or "en", in any letter case, are
                        // kept. A null language compares unequal to both strings, so that video is
                        // skipped.
                        if (it.language?.lowercase() == "int" || it.language?.lowercase() == "en") {
                            videos.add(it.url)
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                e.capture()
            }

        }
        // The response is changed in place and re-emitted through Single.just, so this method can
        // serve as the body of a flatMap in the product load chain.
        productResponse.videos = videos
        productResponse.productImages = imagesList
        productResponse.contextImages = contextImages
        return Single.just(productResponse)
    }

    /**
     * Requests the breadcrumb categories for the product's superModelId and handles them on ui. If
     * the view is attached, it sends view-item and screen-view analytics and appends a Breadcrumb;
     * if experiments are enabled, it reports a product page view. It is called after availability
     * is resolved, or directly from loadProduct when the product has no items.
     */
    fun loadBreadcrumbs(productResponse: ProductResponseNew) {
        val breadcrumbDisposable: Disposable? =
                repository?.getBreadcrumbsBySuperModel(productResponse.superModelId)
                        ?.subscribeOn(schedulers.io())
                        ?.observeOn(schedulers.ui())
                        ?.subscribe(
                                { breadcrumbList ->
                                    if (view != null) {
                                        // entityCategory and categories both end up as the
                                        // non-null breadcrumb names in order; one goes to the
                                        // view-item event, the other to the page view and the
                                        // stored breadcrumb.
                                        val entityCategory = ArrayList<String>()
                                        breadcrumbList.forEach { res ->
                                            res.name?.let { s ->
                                                entityCategory.add(s)
                                            }
                                        }
                                        val params = EventParams()
                                        params.type = EventType.VIEW_ITEM
                                        params.shoppingTools = shoppingToolsParams
                                        AnalyticsEvent.viewItem(productResponse, null, entityCategory, params)
                                        // For example, webLabel "tent-x" with modelId "123" gives
                                        // "/p/tent-x-123", which is used as both the page name and
                                        // the screen name.
                                        val productUrl = "/p/${productResponse.webLabel}-${productResponse.modelId}"
                                        val categories = breadcrumbList.mapNotNull { res ->
                                            res.name
                                        }
                                        val breadcrumb = Breadcrumb()
                                        breadcrumb.modelId = productResponse.modelId
                                        breadcrumb.superModelId = productResponse.superModelId
                                        // List.toString gives "[A, B]", and removing the brackets
                                        // stores "A, B". Any bracket inside a category name is
                                        // removed as well.
                                        breadcrumb.categories = categories.toString().replace("[", "").replace("]", "")
                                        breadcrumb.origin = shoppingToolsParams?.origin
                                        breadcrumb.detail = shoppingToolsParams?.detail
                                        breadcrumb.label = shoppingToolsParams?.label
                                        // The entry is only added to the in-memory list here.
                                        // saveBreadcrumb persists it later, and only when an item
                                        // added to the cart has a matching supermodelId.
                                        breadcrumbs.add(breadcrumb)
                                        val pageViewParams = PageViewParams()
                                        pageViewParams.setPageName(productUrl)
                                        pageViewParams.setScreenName(productUrl)
                                        pageViewParams.setPageGroup("product")
                                        pageViewParams.setPageCategories(categories)
                                        AnalyticsEvent.screenView(pageViewParams)
                                    }
                                    if (experimentManager.isEnabled) {
                                        experimentManager.trackPdpView(
                                                productResponse.productId(),
                                                productResponse.webLabel,
                                                if (breadcrumbList.isEmpty()) null else breadcrumbList.last().name,
                                                productResponse.price?.priceNow)
                                    }
                                },
                                {
                                    // On failure no analytics event or breadcrumb is recorded; the
                                    // handler logs the error and requests bundles for the model.
                                    Logger.e(it)
                                    it.printStackTrace()
                                    loadBundlesFor(productResponse.modelId)
                                })
        // A null repository leaves the disposable null, and only a non-null one is tracked.
        if (breadcrumbDisposable != null) {
            track(breadcrumbDisposable)
        }
    }

    /**
     * Runs from init and appends the stored breadcrumb history to the in-memory list on ui; a
     * failure is only logged and leaves the list as it was.
     */
    fun loadBreadcrumbHistory() {
        repository?.breadcrumbs
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe({ list: List<Breadcrumb>? ->
                    addBreadcrumbsToList(list)
                }) {
                    Logger.e(it)
                }?.let {
                    track(it)
                }
    }

    /**
     * Loads bundles for the model on io. Both a failure and an empty or null result hide the
     * bundles section. loadProduct calls this on every successful load.
     */
    fun loadBundlesFor(modelId: String) {
        val bundleDisposable = repository?.getBundles(modelId)
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe({ bundles: List<BundleResponse>? ->
                    if (bundles.isNullOrEmpty()) {
                        // An empty or null bundle list hides the bundles, the same as a
                        // failed request.
                        view?.hideBundles()
                    } else {
                        // ViewUtils.prepareBundles is given the bundles and the model id before
                        // the view shows them, so any changes it makes are visible in showBundles.
                        ViewUtils.prepareBundles(bundles, modelId)
                        view?.showBundles(bundles)
                    }
                }) {
                    it.capture()
                    view?.hideBundles()
                }
        track(bundleDisposable)
    }

    /**
     * A missing insideStore preference counts as an empty string; ViewUtils.isValidStoreId alone
     * decides whether a store is selected.
     */
    fun hasStoreId(): Boolean {
        val storeId = repository?.getAppPreferences()?.insideStore ?: ""
        return ViewUtils.isValidStoreId(storeId)
    }

    // Load Stock
    fun loadProductAvailability(productResponse: ProductResponseNew) {
        // The items are copied into a separate list before the coroutine starts. Both stock
        // requests receive this copy, not the response's own list.
        val productArticles = ArrayList<ArticleNew>()
        productResponse.items?.let { productArticles.addAll(it) }
        // If anything in this coroutine throws, apart from the guarded store lookup, the catch
        // reports the error and deactivates the view, and breadcrumbs are then not loaded for this
        // product.
        scope.launch {
            try {
                // The store is only needed when one is selected; a failed lookup counts as no store
                val selectedStore: StoreNew? = if (view != null && hasStoreId()) {
                    try {
                        // The store id is read from preferences again, and the RxJava Single is
                        // suspended on with the rx2 await extension; any error it throws falls to
                        // the catch below and yields a null store.
                        val storeId = repository?.getAppPreferences()?.insideStore ?: ""
                        repository?.getStoreById(storeId)?.subscribeOn(schedulers.io())?.await()
                    } catch (e: Throwable) {
                        null
                    }
                } else {
                    null
                }
                // Both requests start at once: one for the selected store, or for null when there
                // is none, and one always for null, whose result is shown as delivery
                // availability. With no store selected, the two requests carry identical
                // arguments.
                val stockRequest = async { availabilityRepository.fetchStockAvailability(productArticles, selectedStore) }
                val deliveryRequest = async { availabilityRepository.fetchStockAvailability(productArticles, null) }
                val stock = stockRequest.await()
                // ViewUtils.countAvailableArticles receives the response's items and the
                // store-scoped result. The classification below reads availablQuantity on those
                // same items, so this call must come first.
                ViewUtils.countAvailableArticles(productResponse.items, stock, selectedStore != null, selectedStore)
                // The delivery result is awaited only here, so showOneFFAvailability runs only
                // after both requests have finished.
                view?.let { it.showOneFFAvailability(stock, deliveryRequest.await()) }
                view?.setActive(false)
                // For example, 3 items with 3 having a positive availablQuantity gives
                // "available", 1 of 3 gives "partially available", and 0 of 3 gives "unavailable".
                // An empty list gives 0 == 0 and counts as "available"; null items gives null ==
                // null, which also counts as "available".
                val availableCount = productResponse.items?.filter { it.availablQuantity > 0 }?.size
                productResponse.availablity = if (availableCount == productResponse.items?.size) {
                    "available"
                } else if (productResponse.items?.any { it.availablQuantity > 0 } == true) {
                    "partially available"
                } else {
                    "unavailable"
                }
                // Breadcrumbs and the view-item analytics start only after availablity has been
                // set, so the response they receive already carries that value.
                loadBreadcrumbs(productResponse)
            } catch (e: Throwable) {
                e.reportError()
                view?.setActive(false)
            }
        }
    }

    /**
     * Used by loadProductForUser. If checkAvailability returns false, the view shows an
     * out-of-stock dialog with OK. Otherwise the product moves on to displayProductDetails with
     * its isVoluminous flag, and a thrown error is only reported.
     */
    private fun checkStockAndDisplay(selectDeliveryTab: Boolean, usedFor: PageType, productResponse: ProductResponseNew, shoppingToolsParams: ShoppingTools?) {
        scope.launch {
            try {
                val inStock = availabilityRepository.checkAvailability(productResponse.items ?: emptyList())
                if (!inStock) {
                    view?.showErrorDialogWithOk(R.string.app_oops_label, R.string.app_out_of_stock_label, R.string.app_ok_label)
                } else {
                    displayProductDetails(selectDeliveryTab, productResponse, productResponse.isVoluminous, usedFor, shoppingToolsParams)
                }
            } catch (e: Throwable) {
                e.reportError()
            }
        }
    }

    /**
     * For SIMILAR_PRODUCTS or CROSS_SELLING with exactly one item, that item is added to the cart
     * at quantity 1 straight away. Any other item count, or any other page type including null,
     * opens store selection.
     */
    private fun dispatchProductView(selectDeliveryTab: Boolean, productResponse: ProductResponseNew?, voluminous: Boolean, usedFor: PageType?, shoppingToolsParams: ShoppingTools?, store: StoreNew? = null) {
        when (usedFor) {
            PageType.SIMILAR_PRODUCTS, PageType.CROSS_SELLING -> {
                // This check is false when productResponse or items is null, so those cases also
                // go to store selection.
                if (productResponse?.items?.size == 1) {
                    // On this branch usedFor matched one of the two constants, so it is non-null.
                    // takeAway is true only when a store was passed, and displayProductDetails
                    // never passes one.
                    addToCartWithArticle(productResponse?.items?.first()!!, store != null, productResponse, 1, usedFor!!, shoppingToolsParams)
                } else {
                    view?.showStoreSelection(store, voluminous, productResponse, usedFor, shoppingToolsParams, selectDeliveryTab)
                }
            }
            else -> {
                view?.showStoreSelection(store, voluminous, productResponse, usedFor, shoppingToolsParams, selectDeliveryTab)
            }
        }
    }

    /**
     * Public entry point that always uses dispatchProductView's default null store.
     */
    fun displayProductDetails(selectDeliveryTab: Boolean, productResponse: ProductResponseNew?, isVoluminous: Boolean, usedFor: PageType?, shoppingToolsParams: ShoppingTools?) {
        dispatchProductView(selectDeliveryTab, productResponse, isVoluminous, usedFor, shoppingToolsParams)
    }

    /**
     * Used by loadProductForUser. It differs from loadProductImages in two ways: PRODUCT-type
     * images are not collected, since only SIGN_KIT goes to the main list; and a missing seller
     * name is filled in from the first item.
     */
    private fun loadProductImagesAndSeller(productResponse: ProductResponseNew): Single<ProductResponseNew> {

        val videos = ArrayList<String>()
        val imagesList = ArrayList<String>()
        val contextImages = ArrayList<String>()
        if (!productResponse.items.isNullOrEmpty()) {
            val item = productResponse.items!![0]
            try {
                if (!item.getImageList().isNullOrEmpty()) {
                    for (imageIndex in item.getImageList().indices) {
                        if (item.getImageList()[imageIndex].type == "SIGN_KIT") {
                            imagesList.add(item.getImageList()[imageIndex].url + "/sq/400x400/?format=auto")
                        } else if (item.getImageList()[imageIndex].type == "CONTEXT") {
                            contextImages.add(item.getImageList()[imageIndex].url + "/sq/400x400/?format=auto")
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                e.capture()
            }

            try {
                if (!item.getVideoList().isNullOrEmpty()) {
                    item.getVideoList().forEach {
                        if (it.language?.lowercase() == "int" || it.language?.lowercase() == "en") {
                            videos.add(it.url)
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                e.capture()
            }

        }
        productResponse.videos = videos
        productResponse.productImages = imagesList
        productResponse.contextImages = contextImages
        // Fall back to the first item's partner name when the seller name is missing
        if (productResponse.sellerName.isNullOrEmpty()) {
            if (!productResponse.items.isNullOrEmpty()) {
                // When the first item's partnerName is null too, sellerName stays null.
                productResponse.sellerName = productResponse.items?.get(0)?.partnerName
            }
        }
        return Single.just(productResponse)
    }

    /**
     * Unlike loadProduct, this neither stores shoppingToolsParams in the field nor saves the
     * response for the activity; it goes straight to the stock check and display. userFor is
     * force-unwrapped when the product arrives, so it must be non-null by then.
     */
    fun loadProductForUser(modelId: String?, userFor: PageType?, shoppingToolsParams: ShoppingTools?) {
        // The error view is hidden only when a model id is given.
        modelId?.let { view?.hideError() }
        this.currentModelId = modelId
        val productDisposable = repository?.getProductByModel(modelId)
                ?.flatMap {
                    loadProductImagesAndSeller(it)
                }
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe({
                    view?.hideProgress()
                    checkStockAndDisplay(false, userFor!!, it, shoppingToolsParams)
                }) {
                    it.capture()
                    view?.hideProgress()
                    Logger.tag(TAG).e(it)
                    // Any failure of the load or the media step hides progress and calls showCode
                    // with null.
                    view?.showCode(null)
                }
        track(productDisposable)
    }

    /**
     * Main load path. It stores the shopping tools and requests the product, then fills the media
     * lists on io. On ui it saves the response for activityTag, loads bundles, and then loads
     * availability or breadcrumbs. Finally it sends the page-view event and shows the details.
     */
    fun loadProduct(modelId: String?, shoppingToolsParams: ShoppingTools?) {
        this.shoppingToolsParams = shoppingToolsParams
        modelId?.let { view?.hideError() }
        this.currentModelId = modelId
        val productDisposable = repository?.getProductByModel(modelId)
                ?.flatMap {
                    loadProductImages(it)
                }
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe({ productResponse ->
                    currentModelId = productResponse.modelId
                    view?.hideLoader()
                    view?.hideProgress()
                    // Saving under activityTag is what lets getProduct and getProductItems return
                    // this same response later.
                    repository?.saveProductForActivity(activityTag, productResponse)
                    loadBundlesFor(productResponse.modelId)
                    // With items, breadcrumbs load at the end of loadProductAvailability; without
                    // items, they load right away. So each success requests breadcrumbs once,
                    // unless the availability coroutine throws first.
                    if (!productResponse.items.isNullOrEmpty()) {
                        loadProductAvailability(productResponse)
                    } else {
                        loadBreadcrumbs(productResponse)
                    }
                    var imageUri: URI? = null
                    var productUri: URI? = null
                    try {
                        // first() throws on an empty productImages list. The catch reports it and
                        // leaves both URIs null. If the image URI succeeds but the product URI
                        // fails, imageUri stays set.
                        imageUri = ViewUtils.toUri(productResponse.productImages.first().toString())
                        productUri = if (!productResponse.productUrl.isNullOrEmpty()) {
                            // The product URI is built by putting a fixed site origin in front of
                            // the relative productUrl; an empty or null productUrl gives no URI.
                            ViewUtils.toUri("https://www.shop.example" + productResponse.productUrl)
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        e.reportError()
                        e.printStackTrace()
                    } finally {
                        // Because this runs in finally, the page-view event and showProductDetails
                        // happen whether or not the URIs could be built. A missing price is sent
                        // as 0.0.
                        trackEventWithData(EventName.PRODUCT_PAGE_VIEW.value, EventName.PRODUCT_PAGE_VIEW_LABEL.value, EventData().apply {
                            this.modelId = productResponse.modelId
                            name = productResponse.webLabel
                            price = productResponse.price?.priceNow ?: 0.0
                            this.imageUri = imageUri
                            this.productUri = productUri
                        })
                        view?.showProductDetails(productResponse, shoppingToolsParams)
                    }
                }) {
                    it.capture()
                    Logger.tag(TAG).e(it)
                    view?.showCode(null)
                }
        track(productDisposable)
    }

    /**
     * Delegates straight to loadProduct with the model code, so the load follows the same path as
     * loadProduct.
     */
    fun loadProductForStore(modelCode: String?, storeId: String?, shoppingToolsParams: ShoppingTools?) {
        loadProduct(modelCode, shoppingToolsParams)
    }

    // Add product to cart
    fun addToCartWithArticle(article: ArticleNew, takeAway: Boolean, productResponse: ProductResponseNew?, quantity: Int, usedFor: PageType, shoppingToolsParams: ShoppingTools?) {
        // productResponse is force-unwrapped and must be non-null. The request is built by
        // createRequestObject from the product, the article and the quantity.
        sendAddToCartRequest(AddItemToCartRequest().createRequestObject(productResponse!!, article, quantity), usedFor, shoppingToolsParams)
    }

    fun updateArticleInCart(articleNew: ArticleNew, shoppingToolsParams: ShoppingTools?) {
        // Forwards to the CartUpdater override, giving only the article and the shopping tools.
        updateItemToCart(articleNew, shoppingToolsParams = shoppingToolsParams)
    }

    /**
     * The view is set active at the start and inactive in both callbacks. Guest carts store their
     * id under the false key and logged-in carts under the true key of setOneCartId.
     */
    private fun sendAddToCartRequest(request: AddItemToCartRequest, usedFor: PageType, shoppingToolsParams: ShoppingTools?) {
        view?.setActive(true)
        if (repository?.getAppPreferences()?.loginAuthToken.isNullOrEmpty()) {
            // Guest user: get a guest token, then a cart, then add the item
            val cartDisposable = Single.just(repository?.getAppPreferences()?.guestToken.isNullOrEmpty()).flatMap { hasToFetchGuestToken ->
                if (hasToFetchGuestToken) {
                    repository?.fetchAuthToken()
                } else {
                    val authToken = Gson().fromJson(repository?.getAppPreferences()?.guestToken, AuthTokenResponse::class.java)
                    Single.just(authToken)
                }

            }.flatMap { guestToken ->
                repository?.getAppPreferences()?.let { preferences ->
                    val gson = Gson()
                    // A lastTokenCollected of 0 counts as unset and is replaced with now plus
                    // tokenExpire seconds; for example, tokenExpire 3600 gives a time one hour
                    // ahead in milliseconds. The token is then saved as JSON, so later calls parse
                    // it instead of fetching again.
                    if (guestToken.lastTokenCollected == 0L) {
                        val instance = Calendar.getInstance()
                        instance.add(Calendar.SECOND, guestToken.tokenExpire.toInt())
                        guestToken.lastTokenCollected = instance.timeInMillis
                    }
                    preferences.guestToken = gson.toJson(guestToken)

                }
                // accessToken is read at this point in the chain, after the guest token has been
                // saved, and an empty string is used when it is null.
                repository?.getCart(accessToken ?: "")
            }.flatMap { newCartId ->
                if (!newCartId.cartId.isNullOrEmpty()) {
                    // The id from getCart is stored only when it is non-empty. createCart runs
                    // next in either case, and its id overwrites the stored one.
                    repository?.getAppPreferences()?.setOneCartId(false, newCartId.cartId)
                }
                repository?.createCart(accessToken ?: "")
            }.flatMap { cart ->
                repository?.getAppPreferences()?.setOneCartId(false, cart.cartId)
                // The request is sent as a one-element list, and the cart returned by this call is
                // the one handled on success.
                repository?.addItemsToCart(accessToken ?: "", listOf(request))
            }.subscribeOn(schedulers.io())
                    .observeOn(schedulers.ui())
                    .subscribe({ cart ->
                        view?.setActive(false)
                        // Success needs a cart id and at least one line. The line matched by
                        // itemUniqueId can still be null, and it is passed to onAddedToCart as it
                        // is.
                        if (!cart.cartId.isNullOrEmpty() && !cart.items.isNullOrEmpty()) {
                            val item = cart.items?.firstOrNull { it1 -> it1.itemUniqueId == request.itemUniqueId }
                            view?.onAddedToCart(item, cart, true, usedFor, shoppingToolsParams)
                            // Only the first in-memory breadcrumb whose superModelId matches the
                            // added line's supermodelId is persisted.
                            val firstOrNull = breadcrumbs.firstOrNull { breadcrumb -> breadcrumb.superModelId == item?.additionalAttributes?.supermodelId }

                            firstOrNull?.let {
                                saveBreadcrumb(it)
                            }

                            view?.refreshCartBadge()
                            if (experimentManager.isEnabled) {
                                // The experiment event reports a count of 1, the cart's total
                                // amount and the cart quantity; it is skipped when the request has
                                // no product id.
                                val productId = request.productId()
                                if (productId != null) {
                                    val price = cart.priceInfo?.amount
                                    experimentManager.trackAddToCart(productId, 1, price, cart.quantity)
                                }
                            }
                        } else {
                            // A returned cart with no id or no items tells the user the item could
                            // not be added.
                            view?.showInfoRes(R.string.app_unable_to_add_try_later_label)
                        }
                    }) { error ->
                        view?.setActive(false)
                        // runCatching turns an empty or non-JSON error body into null, so a
                        // message is shown only for a JSON body with error_description. All errors
                        // are logged.
                        if (error is HttpException) {
                            val errorBody = runCatching { JSONObject(error.response()?.errorBody()?.string()) }.getOrNull()
                            if (errorBody != null && errorBody.has("error_description")) {
                                view?.showMessage(errorBody.getString("error_description").toString())
                            }
                        }
                        error.printStackTrace()
                        Logger.e(error)
                    }
            track(cartDisposable)

        } else {
            // Logged-in path: it skips the guest-token step and runs the same getCart, createCart
            // and add sequence, storing ids under the true key.
            val cartDisposable = Single.just(repository?.getAppPreferences()?.getOneCartId(true).isNullOrEmpty()).flatMap {
                repository?.getCart(accessToken ?: "")
            }.flatMap { newCartId ->
                if (!newCartId.cartId.isNullOrEmpty()) {
                    repository?.getAppPreferences()?.setOneCartId(true, newCartId.cartId)
                }
                repository?.createCart(accessToken ?: "")
            }.flatMap { cart ->
                repository?.getAppPreferences()?.setOneCartId(true, cart.cartId)
                repository?.addItemsToCart(accessToken ?: "", listOf(request))
            }.subscribeOn(schedulers.io())
                    .observeOn(schedulers.ui())
                    .subscribe({ cart ->
                        view?.setActive(false)
                        if (!cart.cartId.isNullOrEmpty() && !cart.items.isNullOrEmpty()) {
                            val item = cart.items?.firstOrNull { it1 -> it1.itemUniqueId == request.itemUniqueId }
                            view?.onAddedToCart(item, cart, true, usedFor, shoppingToolsParams)
                            val firstOrNull = breadcrumbs.firstOrNull { breadcrumb -> breadcrumb.superModelId == item?.additionalAttributes?.supermodelId }
                            firstOrNull?.let {
                                saveBreadcrumb(it)
                            }
                            view?.refreshCartBadge()
                            if (experimentManager.isEnabled) {
                                val productId = request.productId()
                                if (productId != null) {
                                    val price = cart.priceInfo?.amount
                                    experimentManager.trackAddToCart(productId, 1, price, cart.quantity)
                                }
                            }
                        } else {
                            view?.showInfoRes(R.string.app_unable_to_add_try_later_label)
                        }
                    }, { error ->
                        view?.setActive(false)
                        if (error is HttpException) {
                            val errorBody = runCatching { JSONObject(error.response()?.errorBody()?.string()) }.getOrNull()
                            if (errorBody != null && errorBody.has("error_description")) {
                                view?.showMessage(errorBody.getString("error_description").toString())
                            }
                        }
                        error.printStackTrace()
                        Logger.e(error)
                    })
            track(cartDisposable)
        }
    }

    /**
     * Fetches the rating in a coroutine. On failure it reports the error and calls showRating with
     * all nulls.
     */
    fun subscribeRating(modelId: String, provider: String) {
        scope.launch {
            try {
                val rating = reviewRepository.fetchRating(modelId, provider)
                view?.showRating(rating, provider, modelId)
            } catch (e: Throwable) {
                e.reportError()
                view?.showRating(null, null, null)
            }
        }
    }

    /**
     * Queries Contentful for navigationLinkGroup entries in the current locale whose entryTitle
     * matches "Product Page Promises (" + seller + ")". Linked entries are included up to depth
     * 10, and the result is converted to an RxJava 2 stream with toV2.
     */
    fun loadPromises(seller: String) {
        val promiseDisposable = repository?.getCdaClient()?.observe(CDAEntry::class.java)
                ?.where("content_type", "navigationLinkGroup")
                ?.where("locale", LocaleUtils.getContentfulLocale())
                ?.where("fields.entryTitle[match]", "Product Page Promises ($seller)")
                ?.include(10)?.all()?.toV2()
                ?.map { array: CDAArray? ->
                    if (array == null) {
                        emptyList<PromiseSectionResponse>()
                    } else if (array.items().isNullOrEmpty()) {
                        AppException("Empty data, view: Product details, content_type: navigationLinkGroup, locale: ${LocaleUtils.getContentfulLocale()}, fields.entryTitle[match]: Product Page Promises ($seller)").reportError()
                        emptyList<PromiseSectionResponse>()
                    } else {
                        mapPromiseSections(array)
                    }
                }
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe({ promisingData ->
                    val gson = Gson()
                    // The type token is used only to log the mapped list as JSON; the view
                    // receives the list directly.
                    val type = object : TypeToken<List<PromiseSectionResponse>>() {}.type
                    view?.showPromise(seller, promisingData)
                    Logger.d("WCMS getWcmsData" + gson.toJson(promisingData, type))
                }, { e ->
                    Logger.d("WCMS ERROR$e")
                })
        track(promiseDisposable)
    }

    // Get cart item count
    fun syncCart() {
        if (repository?.getAppPreferences()?.loginAuthToken.isNullOrEmpty()) {
            // Get Guest cart id
            val cartDisposable = Single.just(repository?.getAppPreferences()?.guestToken.isNullOrEmpty()).flatMap { hasToFetchGuestToken ->
                if (hasToFetchGuestToken) {
                    repository?.fetchAuthToken()
                } else {
                    val authToken = Gson().fromJson(repository?.getAppPreferences()?.guestToken, AuthTokenResponse::class.java)
                    Single.just(authToken)
                }
            }.flatMap { guestToken ->
                repository?.getAppPreferences()?.let { preferences ->
                    val gson = Gson()
                    if (guestToken.lastTokenCollected == 0L) {
                        val instance = Calendar.getInstance()
                        instance.add(Calendar.SECOND, guestToken.tokenExpire.toInt())
                        guestToken.lastTokenCollected = instance.timeInMillis
                    }
                    preferences.guestToken = gson.toJson(guestToken)
                }
                repository?.getCart(accessToken ?: "")
            }.flatMap { newCartId ->
                if (!newCartId.cartId.isNullOrEmpty()) {
                    repository?.getAppPreferences()?.setOneCartId(false, newCartId.cartId)
                }
                Single.just(newCartId)
            }.subscribeOn(schedulers.io())
                    .observeOn(schedulers.ui())
                    .subscribe({ response: NewCartResponse? ->
                        updateCartCount(response)
                    }) { error ->
                        if (error is HttpException) {
                            val errorBody = runCatching { JSONObject(error.response()?.errorBody()?.string()) }.getOrNull()
                            if (errorBody != null && errorBody.has("error_description")) {
                                view?.showMessage(errorBody.getString("error_description").toString())
                            }
                            // An HTTP 409 restarts the whole sync. Each further 409 starts another
                            // pass, with no limit on the number of retries.
                            if (error.response()?.code() == 409) {
                                syncCart()
                            }
                        }
                        error.printStackTrace()
                        Logger.e(error)
                    }
            track(cartDisposable)
        } else {

            // Get Auth cart id
            val cartDisposable = Single.just(repository?.getAppPreferences()?.getOneCartId(true).isNullOrEmpty()).flatMap {
                repository?.getCart(accessToken ?: "")
            }.flatMap { newCartId ->
                if (!newCartId.cartId.isNullOrEmpty()) {
                    repository?.getAppPreferences()?.setOneCartId(true, newCartId.cartId)
                }
                Single.just(newCartId)
            }.subscribeOn(schedulers.io())
                    .observeOn(schedulers.ui())
                    .subscribe({ response: NewCartResponse? ->
                        updateCartCount(response)
                    }) { error ->
                        if (error is HttpException) {
                            val errorBody = runCatching { JSONObject(error.response()?.errorBody()?.string()) }.getOrNull()
                            if (errorBody != null && errorBody.has("error_description")) {
                                view?.showMessage(errorBody.getString("error_description").toString())
                            }
                            if (error.response()?.code() == 409) {
                                syncCart()
                            }
                        }
                        error.printStackTrace()
                        Logger.e(error)
                    }
            track(cartDisposable)
        }
    }

    /**
     * Stores the cart id through setOneCartIdByLoginStatus. A null response, or one with no lines,
     * sets both the view count and the badge count to 0.
     */
    private fun updateCartCount(response: NewCartResponse?) {
        if (response != null) {
            repository?.getAppPreferences()?.setOneCartIdByLoginStatus(response.cartId)

            if (response.items.isNullOrEmpty()) {
                view?.setCartCount(0L)
                repository?.setCartBadgeCount(0L)
            } else {
                // Quantities are summed across lines, with null counted as 0: lines of 2, null and
                // 3 give 5. The same count is passed to setCartBadgeCount.
                val count = (response.items?.sumOf { it1 -> it1.quantity ?: 0 } ?: 0).toLong()
                view?.setCartCount(count)
                repository?.setCartBadgeCount(count)
            }
        } else {
            view?.setCartCount(0L)
            repository?.setCartBadgeCount(0L)
        }
    }

    /**
     * Events are delivered on ui. Each call adds another subscription to eventSubscriptions, so
     * after two calls each event is handled twice.
     */
    fun subscribeProductEvents() {
        eventSubscriptions.add(ProductEventBus.getInstance().events()
                .observeOn(schedulers.ui())
                .subscribe({ onProductEvent(it) }) { Logger.e(it) })
    }

    /**
     * Only ARTICLE_SELECTED events are acted on, and only while AppUtils.isDarkMode is false. The
     * flag is set to true before navigating, so later events are skipped until other code sets it
     * back.
     */
    fun onProductEvent(productEvents: ProductEventBus.ProductEvent?) {
        if ("ARTICLE_SELECTED" == productEvents?.type) {
            if (!AppUtils.isDarkMode) {
                AppUtils.isDarkMode = true
                val bundle = productEvents?.bundle
                view?.navigateWithArgs(bundle)
                view?.refreshCartBadge()
                view?.dismissDialog()
            }
        }
    }

    /**
     * Sends no article to the cart. It reads the cart, creates one, stores the created id, reads
     * the cart again and passes that result to updateArticleQuantity.
     */
    fun addArticleToCart(articleNew: ArticleNew) {
        if (repository?.getAppPreferences()?.loginAuthToken.isNullOrEmpty()) {
            // Get Guest cart id
            val cartDisposable = Single.just(repository?.getAppPreferences()?.guestToken.isNullOrEmpty()).flatMap { hasToFetchGuestToken ->
                if (hasToFetchGuestToken) {
                    repository?.fetchAuthToken()
                } else {
                    val authToken = Gson().fromJson(repository?.getAppPreferences()?.guestToken, AuthTokenResponse::class.java)
                    Single.just(authToken)
                }
            }.flatMap { guestToken ->
                repository?.getAppPreferences()?.let { preferences ->
                    val gson = Gson()
                    if (guestToken.lastTokenCollected == 0L) {
                        val instance = Calendar.getInstance()
                        instance.add(Calendar.SECOND, guestToken.tokenExpire.toInt())
                        guestToken.lastTokenCollected = instance.timeInMillis
                    }
                    preferences.guestToken = gson.toJson(guestToken)
                }
                repository?.getCart(accessToken ?: "")
            }.flatMap {
                repository?.createCart(accessToken ?: "")
            }.flatMap { newCartId ->
                if (!newCartId.cartId.isNullOrEmpty()) {
                    repository?.getAppPreferences()?.setOneCartId(false, newCartId.cartId)
                }
                repository?.getCart(accessToken ?: "")
            }.subscribeOn(schedulers.io())
                    .observeOn(schedulers.ui())
                    .subscribe({ response: NewCartResponse? ->
                        updateArticleQuantity(articleNew, response)
                    }) { error ->
                        if (error is HttpException) {
                            val errorBody = runCatching { JSONObject(error.response()?.errorBody()?.string()) }.getOrNull()
                            if (errorBody != null && errorBody.has("error_description")) {
                                view?.showMessage(errorBody.getString("error_description").toString())
                            }
                        }
                        error.printStackTrace()
                        Logger.e(error)
                    }
            track(cartDisposable)
        } else {

            // Get Auth cart id
            val cartDisposable = Single.just(repository?.getAppPreferences()?.getOneCartId(true).isNullOrEmpty()).flatMap {
                repository?.getCart(accessToken ?: "")
            }.flatMap {
                repository?.createCart(accessToken ?: "")
            }.flatMap { newCartId ->
                if (!newCartId.cartId.isNullOrEmpty()) {
                    repository?.getAppPreferences()?.setOneCartId(true, newCartId.cartId)
                }
                repository?.getCart(accessToken ?: "")
            }.subscribeOn(schedulers.io())
                    .observeOn(schedulers.ui())
                    .subscribe({ response: NewCartResponse? ->
                        updateArticleQuantity(articleNew, response)
                    }) { error ->
                        if (error is HttpException) {
                            val errorBody = runCatching { JSONObject(error.response()?.errorBody()?.string()) }.getOrNull()
                            if (errorBody != null && errorBody.has("error_description")) {
                                view?.showMessage(errorBody.getString("error_description").toString())
                            }
                        }
                        error.printStackTrace()
                        Logger.e(error)
                    }
            track(cartDisposable)
        }
    }

    /**
     * Lines match when skuId followed by optionId equals the article's itemUniqueId; for example,
     * "123" and "45" give "12345". Matching lines are summed, so quantities 2 and 1 give 3, stored
     * under itemId. The map is cleared even when the response is null, but the view is notified
     * only when there are lines.
     */
    private fun updateArticleQuantity(articleNew: ArticleNew, response: NewCartResponse?) {
        cartQuantityMap.clear()
        if (response != null && !response.items.isNullOrEmpty()) {
            val list = response.items?.filter { newCartItem ->
                (newCartItem.skuId + newCartItem.optionId) == articleNew.itemUniqueId
            }
            if (!list.isNullOrEmpty()) {
                var count = 0
                list.forEach { cartItem ->
                    count += cartItem.quantity ?: 0
                }
                cartQuantityMap[articleNew.itemId] = count
            }
            view?.onCartQuantitiesLoaded()
        }
    }

    /**
     * Tracked with track rather than eventSubscriptions, so disposeSubscriptions does not stop
     * this subscription. Only DID_UPDATE_CART events update quantities.
     */
    fun subscribeCartEvents() {
        track(PurchaseFlowEventBus.getInstance().events()
                .observeOn(schedulers.ui())
                .subscribe({ event ->
                    if (event.type() == "DID_UPDATE_CART") {
                        updateCartQuantities(event.payload())
                    }
                }) { Logger.e(it) })
    }

    /**
     * Reads the serialized map under "extra_cart_quantity_map" and keeps only the key equal to the
     * selected article's itemUniqueId. The matching value is cast to Int and stored under itemId;
     * for example, {"A1" to 2} with itemUniqueId "A1" stores 2. When no key matches, the empty sum
     * stores 0.
     */
    private fun updateCartQuantities(bundle: Bundle?) {
        val storedQuantities = bundle?.getSerializable("extra_cart_quantity_map") as? Map<*, *>
        val article = selectedArticle
        if (storedQuantities != null && article != null) {
            cartQuantityMap.clear()
            val articleQuantities = storedQuantities.filterKeys { key ->
                key == article.itemUniqueId
            }
            cartQuantityMap[article.itemId] = articleQuantities.values.sumOf { it as Int }
        }
    }

    /**
     * Sends optionId and skuId as JSON. The view is set active only when fromPDP is true. On
     * success, the view's subscription flag is true only for status 208 and false for any other
     * successful code.
     */
    fun notifyMeClicked(article: ArticleNew?, fromPDP: Boolean, onNotifyMeLabelUpdateListener: ((ArticleNew) -> Unit)?) {
        view?.setActive(fromPDP)
        val notifyDisposable = repository?.let { repo ->
            val requestBody = JsonObject().apply {
                addProperty("optionId", article?.optionId)
                addProperty("skuId", article?.skuId)
            }

            repo.submitRequest(requestBody)
                    ?.subscribeOn(schedulers.io())
                    ?.observeOn(schedulers.ui())
                    ?.subscribe({
                        view?.setActive(false)
                        if (it.isSuccessful) {
                            if (fromPDP) {
                                view?.setSubscriptionStatus(it.code() == 208)
                            } else {
                                // Outside the product page the callback receives the article
                                // through !!, so article must be non-null on this path.
                                onNotifyMeLabelUpdateListener?.invoke(article!!)
                                view?.setSubscribed(it.code() == 208)
                            }
                        } else {
                            try {
                                val errorBody = it.errorBody()
                                // Non-success bodies are read with the key errorDescription; a
                                // missing key or a non-JSON body is reported instead of shown.
                                val mainMessage = JSONObject(errorBody?.string()).getString("errorDescription")
                                view?.showSnackbar(mainMessage)
                            } catch (ex: Exception) {
                                ex.reportError()
                                ex.printStackTrace()
                            }
                        }
                    }, { error ->
                        view?.setActive(false)
                        Logger.e(error)

                        if (error is HttpException) {
                            try {
                                val errorBody = error.response()?.errorBody()?.string()
                                val mainMessage = JSONObject(errorBody).getString("errorDescription")
                                view?.showSnackbar(mainMessage)
                            } catch (ex: Exception) {
                                ex.reportError()
                                ex.printStackTrace()
                            }
                        }
                    })
        }
        track(notifyDisposable)
    }

    /**
     * Fetches the cart and finds the line by itemUniqueId. A quantity above 1 is updated through
     * updateItemQuantity, a quantity of 1 or less (including null) deletes the line, and an empty
     * cart yields a blank NewCartResponse.
     */
    override fun updateItemToCart(articleNew: ArticleNew, isAddItemQty: Boolean?, qty: Int?, shoppingToolsParams: ShoppingTools?) {
        view?.setActive(true)
        // The found line is kept so that the success callback can still report it after a delete
        // has removed it from the response.
        var newCartItem: NewCartItem? = null
        val quantityChangeState = repository?.getCart(accessToken ?: "")?.flatMap { cartInfo ->
            if (!cartInfo.items.isNullOrEmpty()) {
                val item = cartInfo.items?.firstOrNull { it.itemUniqueId == articleNew.itemUniqueId }
                if (item != null) {
                    newCartItem = item
                    if ((item.quantity ?: 0) > 1) {
                        // runBlocking runs the suspend update inside the Single's callable and
                        // blocks the io thread it runs on until the update returns.
                        Single.fromCallable {
                            runBlocking {
                                updateItemQuantity(qty, isAddItemQty, item, this@ProductDetailsNewPresenter)
                            }
                        }
                    } else {
                        repository?.deleteItem(accessToken ?: "", item.itemId)
                    }
                } else null
            } else Single.just(NewCartResponse())
        }?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe({ updatedItemData ->
                    view?.setActive(false)
                    // Update the cart quantity of this article
                    if (!updatedItemData.cartId.isNullOrEmpty()) {
                        view?.refreshCartBadge()
                        // Check product present in response
                        val presentProduct = updatedItemData.items?.firstOrNull { it.itemUniqueId == articleNew.itemUniqueId }
                        // If the line is still present, a REMOVE_FROM_CART event with quantity 1
                        // is sent. The experiment event then records an add or a remove according
                        // to isAddItemQty.
                        if (presentProduct != null) {
                            presentProduct.applyBreadcrumbsToNewCartItem(breadcrumbs)
                            AnalyticsEvent.removeFromCart(presentProduct, 0, EventParams().apply {
                                type = EventType.REMOVE_FROM_CART
                                shoppingTools = shoppingToolsParams
                                quantity = 1
                            })
                            if (experimentManager.isEnabled) {
                                val productId = articleNew.productId()
                                if (productId != null) {
                                    val price = updatedItemData.priceInfo?.amount
                                    if (isAddItemQty == true) {
                                        experimentManager.trackAddToCart(productId, 1, price, updatedItemData.quantity)
                                    } else {
                                        experimentManager.trackRemoveFromCart(productId, 1, price, updatedItemData.quantity)
                                    }
                                }
                            }

                        } else {
                            // If the line is gone, the event uses the line captured before the
                            // change, without a quantity, and the experiment records a removal.
                            newCartItem?.let {
                                it.applyBreadcrumbsToNewCartItem(breadcrumbs)
                                AnalyticsEvent.removeFromCart(it, 0, EventParams().apply {
                                    type = EventType.REMOVE_FROM_CART
                                    shoppingTools = shoppingToolsParams
                                })
                            }
                            if (experimentManager.isEnabled) {
                                val productId = articleNew.productId()
                                if (productId != null) {
                                    val price = updatedItemData.priceInfo?.amount
                                    experimentManager.trackRemoveFromCart(productId, 1, price, updatedItemData.quantity)
                                }
                            }
                        }
                    }
                }) { error ->
                    view?.setActive(false)

                    if (error is HttpException) {
                        val errorBody = runCatching { JSONObject(error.response()?.errorBody()?.string()) }.getOrNull()
                        if (errorBody != null && errorBody.has("error_description")) {
                            view?.showMessage(errorBody.getString("error_description").toString())
                        }
                    }
                    error.printStackTrace()
                    Logger.e(error)
                }
        track(quantityChangeState)
    }

    /**
     * An explicit newQuantity wins. Otherwise the current quantity moves by one: 3 becomes 4 when
     * adding and 2 when removing. A null quantity gives 0 either way (-1 + 1 or 1 - 1). A null
     * itemId is sent as an empty string.
     */
    private suspend fun updateItemQuantity(newQuantity: Int?, isAddItemQty: Boolean?, newCartItem: NewCartItem, presenter: ProductDetailsNewPresenter): NewCartResponse {
        val addQuantity = if (newQuantity is Int) {
            newQuantity
        } else if (isAddItemQty == true) {
            (newCartItem.quantity ?: -1) + 1
        } else {
            (newCartItem.quantity ?: 1) - 1
        }

        return presenter.cartRepository.addItemToCart(newCartItem.itemId ?: "", addQuantity)
    }

    /**
     * A null availability list gives no option and false availability. The store is then looked up
     * by the stored insideStore id without a validity check, and it counts as in zone only when
     * the option's zoneIds contain the store's zone id.
     */
    fun checkOneFFAvailability(availabilities: List<OneFFAvailabilityResponse>?, articleNew: ArticleNew, catalog: Catalog?) {
        val option = if (availabilities != null) {
            ViewUtils.findAvailabilityOption(availabilities, articleNew)
        } else {
            null
        }
        val isAvailable = if (availabilities != null) {
            ViewUtils.hasShelfServiceOption(availabilities, articleNew, option?.optionId)
        } else {
            false
        }
        val storeId = repository?.getAppPreferences()?.insideStore ?: ""
        val storeDisposable = repository?.getStoreById(storeId)
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe({ storeNew: StoreNew? ->
                    val inZone = if (storeNew != null) {
                        (option?.zoneIds ?: emptyList()).contains(ViewUtils.getZoneId(storeNew))
                    } else {
                        false
                    }
                    // The store name is shown only when the store is in zone; a failed lookup
                    // still shows isAvailable with no name.
                    view?.showStoreAvailability(isAvailable, if (inZone && storeNew != null) storeNew.name else null)
                }) {
                    view?.showStoreAvailability(isAvailable, null)
                }
        track(storeDisposable)
    }

    /**
     * Called from init. It returns early when the stored id is not valid, which leaves store null.
     */
    fun loadStoreIfNeeded() {
        val storeId = repository?.getAppPreferences()?.insideStore ?: ""
        if (!ViewUtils.isValidStoreId(storeId)) {
            return
        }

        val storeDisposable: Disposable? = repository?.getStoreById(storeId)
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe({ storeNew: StoreNew? ->
                    store = storeNew
                }) { Logger.e(it) }

        track(storeDisposable)
    }

    /**
     * Returns a new ArrayList, so changing the result does not touch the saved product. It is
     * empty when nothing was saved under activityTag.
     */
    fun getProductItems(): ArrayList<ArticleNew> {
        val items = repository?.getProductForActivity(activityTag!!)?.items ?: emptyList()
        return ArrayList(items)
    }

    fun getProduct(): ProductResponseNew? {
        return repository?.getProductForActivity(activityTag!!)
    }

    private fun addBreadcrumbsToList(breadcrumbs: List<Breadcrumb>?) {
        if (breadcrumbs != null) {
            this.breadcrumbs.addAll(breadcrumbs)
        }
    }

    /**
     * The insert runs on io and completion is ignored; an error is only printed.
     */
    private fun saveBreadcrumb(breadcrumb: Breadcrumb) {
        val breadcrumbDisposable = repository?.insertBreadcrumb(breadcrumb)
                ?.observeOn(schedulers.ui())
                ?.subscribeOn(schedulers.io())
                ?.subscribe({ }, { it.printStackTrace() })
        if (breadcrumbDisposable != null) {
            track(breadcrumbDisposable)
        }
    }

    /**
     * Errors are dropped without logging, and postalCode keeps its previous value.
     */
    private fun loadUserPostalCode() {
        val userAddress = repository?.getPreferredAddress()
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe({ address: UserAddress? ->
                    postalCode = address?.postalCode
                }) {

                }

        track(userAddress)
    }

    /**
     * Returns the index of the last article whose itemId matches; for example, ids [a, b, c] with
     * b selected give 1. No match or a null selection returns 0, the same result as selecting the
     * first article.
     */
    fun getSelectedSizeIndex(selectedSize: ArticleNew?): Int {
        var selectedIndex = 0
        articles.forEachIndexed { index, article ->
            if (selectedSize != null && article.itemId == selectedSize.itemId) {
                selectedIndex = index
            }
        }
        return selectedIndex
    }

    /**
     * The contents are replaced in place, so any holder of this list keeps the same instance and
     * sees the new images.
     */
    fun updateProductImages(productImages: ArrayList<String>) {
        this.productImages.clear()
        this.productImages.addAll(productImages)
    }

    fun updateProductPackshots(productSylato: ArrayList<ProductSylaTo>) {
        productPackshots.clear()
        productPackshots.addAll(productSylato)
    }

    fun updateArticles(articles: List<ArticleNew>) {
        this.articles.clear()
        this.articles.addAll(articles)
    }

    fun setActivityTag(fromActivityTag: String?) {
        activityTag = fromActivityTag
    }

    /**
     * Returns 0 when there is no repository.
     */
    fun getCartCount(): Long {
        return repository?.getCartCount() ?: 0L
    }

    /**
     * Returns null when no card number is stored; otherwise it returns the value formatted by
     * ViewUtils.formatUserIdentifier.
     */
    fun getFormattedUserIdentifier(): String? {
        val identifier = repository?.getAppPreferences()?.cardNumber ?: return null
        return ViewUtils.formatUserIdentifier(identifier)
    }

    fun getSelectedStoreName(): String? {
        return repository?.getAppPreferences()?.insideStoreName
    }

    /**
     * clear disposes the product-event subscription but leaves the container usable, so
     * subscribeProductEvents can be called again afterwards. Disposables passed to track are not
     * affected.
     */
    fun disposeSubscriptions() {
        eventSubscriptions.clear()
    }
}
