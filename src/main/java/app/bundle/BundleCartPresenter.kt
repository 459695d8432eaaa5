/*
 * Presents a bundle of products and puts its articles into the shopping cart, keeping category
 * breadcrumbs for the products that end up there. Articles flow from replaceBreadcrumbsFromList
 * through a product lookup by model ids, which also builds breadcrumbs and image urls, then become
 * add-to-cart requests and go through a guest or logged-in chain of create, get and add cart
 * calls. The breadcrumbs list is shared state: it is loaded from the repository at construction
 * and extended by each product lookup. After a successful add, each entry whose super model
 * matches a cart item is saved. Stock checks run separately in a coroutine, and canAddToCart
 * decides whether they update the view or show an out-of-stock dialog.
 */
package app.bundle

import android.annotation.SuppressLint
import app.analytics.StatsigTracker
import app.analytics.productId
import app.base.BasePresenter
import app.log.capture
import logging.Logger
import scheduler.SchedulerProvider
import app.util.isValidStoreId
import app.util.reportError
import io.reactivex.disposables.Disposable
import analytics.applyAdditionalAttributes
import analytics.ShoppingTools
import com.google.gson.Gson
import kotlinx.coroutines.launch
import org.json.JSONObject
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.AddItemToCartRequest
import sg.torrodex.app.common.data.dto.AuthTokenResponse
import sg.torrodex.app.common.data.dto.BreadcrumbsResponse
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.bundle.BundleProduct
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.entity.Breadcrumb
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.repo.OneFFStockRepository
import sg.torrodex.app.common.repo.ShopRepository
import retrofit2.HttpException
import io.reactivex.Single
import java.util.Calendar

/**
 * Every repository call goes through ?., so with a null repository each load or cart method does
 * no work and track is handed null instead of a subscription.
 */
class BundleCartPresenter(view: CartView, repository: ShopRepository?, private val mSchedulerProvider: SchedulerProvider,
                          private val experimentManager: StatsigTracker,
                          private val availabilityRepository: OneFFStockRepository) : BasePresenter<CartView, ShopRepository>(view, repository) {

    /**
     * Replaced by loadBreadcrumbs results and appended to by buildBreadcrumbs, both on the ui
     * scheduler; after each successful cart add it is read to choose which entries to save.
     */
    val breadcrumbs: ArrayList<Breadcrumb> = ArrayList()
    private var bundleIndex = 0
    private var bundleProducts = mutableListOf<BundleProduct>()
    /**
     * Set only through setCanAddToCart; checkStockAndAdd reads it to choose between updating the
     * view and showing the out-of-stock dialog.
     */
    private var canAddToCart = false
    private var shoppingToolsParams: ShoppingTools? = null
    private var store: StoreNew? = null
    private var articles = ArrayList<ArticleNew>()
    /**
     * Permits one repeat of addItemsToCart when a cart response lacks an id or items; it is reset
     * to false on success, on error and after a second empty response.
     */
    private var cartRetried = false

    fun getCanAddToCart() = canAddToCart
    fun setCanAddToCart(value: Boolean) {
        canAddToCart = value
    }

    /**
     * A null list leaves the current breadcrumbs as they are, while an empty list clears them.
     */
    private fun replaceBreadcrumbs(mBreadcrumbs: List<Breadcrumb>?) {
        mBreadcrumbs?.let {
            breadcrumbs.clear()
            breadcrumbs.addAll(it)
        }
    }

    fun setShoppingToolsParams(value: ShoppingTools?) {
        shoppingToolsParams = value
    }

    /**
     * Runs at construction, so the stored breadcrumbs start loading before any product lookup
     * appends to the list; because the load replaces the list, entries appended before it finishes
     * would be dropped.
     */
    init {
        loadBreadcrumbs()
    }
    fun getBreadcrumbs(): List<Breadcrumb> = breadcrumbs

    /**
     * Checks the given articles through the availability repository inside the presenter scope,
     * then sorts them into out-of-stock labels and in-stock item ids and reports to the view
     * according to canAddToCart and addToCart.
     */
    fun checkStockAndAdd(articles: List<ArticleNew>, addToCart: Boolean) {
        scope.launch {
            try {
                // A failed availability check is reported and ends the coroutine, so the view gets
                // neither an update nor a dialog.
                availabilityRepository.checkAvailability(articles)
            } catch (t: Throwable) {
                t.reportError()
                return@launch
            }


            try {

                val outOfStockArticles = ArrayList<String>()
                val inStockArticle = ArrayList<String>()

                // The split reads availablQuantity after the check returns. Only exactly zero
                // counts as out of stock, so any other value, including the 1 that
                // setBundleProducts assigns, counts as in stock.
                articles.forEach {
                    if (it.availablQuantity == 0) {
                        outOfStockArticles.add("${it.name} ${it.itemSize}")
                    } else {
                        inStockArticle.add(it.itemId)
                    }
                }

                // Example: two out-of-stock articles labelled "Tent M" and "Mat L" give the
                // message "Inside Bundle:\nTent M, Mat L".
                if (outOfStockArticles.isNotEmpty()) {

                    var message = ""
                    message += "Inside Bundle:\n"
                    val productArticle =
                        outOfStockArticles.joinToString(separator = ", ") { it }
                    message += productArticle

                    // With canAddToCart set, no dialog is shown even when items are out of stock;
                    // addToCart chooses between passing on the in-stock ids and refreshing the
                    // size selection.
                    if (canAddToCart){
                        if(addToCart)
                            this@BundleCartPresenter.view?.showAvailableArticles(inStockArticle)
                        else
                            this@BundleCartPresenter.view?.refreshSizeSelection()

                    }else{
                        view?.run {
                            showErrorDialogWithMessage(
                                R.string.app_alert_product_out_of_stock_label,
                                message,
                                R.string.app_ok_label
                            )
                        }
                    }


                } else {

                    // When every article is in stock and canAddToCart is false, nothing is shown.
                    if (canAddToCart){
                        if(addToCart)
                            this@BundleCartPresenter.view?.showAvailableArticles(inStockArticle)
                        else
                            this@BundleCartPresenter.view?.refreshSizeSelection()
                    }

                }
            } catch (ex: Throwable) {
                // Exceptions thrown while sorting or updating the view are reported and not
                // rethrown, so the coroutine ends quietly.
                ex.reportError()
            }


        }
    }

    /**
     * Resets bundleIndex to 0 and copies the given entries into bundleProducts, so later changes
     * to the caller's list do not change which products are held here.
     */
    @SuppressLint("CheckResult")
    fun setBundleProducts(value: List<BundleProduct>) {
        bundleIndex = 0

        bundleProducts.clear()

        val products = value
        bundleProducts.addAll(products)

        // Every article in every bundle product gets availablQuantity 1, which checkStockAndAdd
        // counts as in stock unless the value is changed afterwards.
        bundleProducts.forEach { product ->
            product.items?.forEach { article ->
                article.availablQuantity = 1
            }
            view?.showBundles(bundleProducts)

        }
    }

    /**
     * Take-away fetches the store first, and both the success and the failure path end with the
     * bundle shown plus the empty state. Delivery skips the store fetch and calls only
     * setBundleProducts, so showEmptyState is not called there.
     */
    fun addBundleToCart(mBundleProduct: List<BundleProduct>, isTakeAway: Boolean) {
        if (isTakeAway) {
            // A missing insideStore preference becomes an empty id, which is still passed to
            // getStore.
            val storeId = repository?.getPrefs()?.insideStore ?: ""
            track(repository?.getStore(storeId)
                ?.subscribeOn(mSchedulerProvider.io())?.observeOn(mSchedulerProvider.ui())
                ?.subscribe({
                    onStoreFetched(mBundleProduct, it)
                }, {
                    onStoreFetchFailed(mBundleProduct, it)
                }))
        } else {
            setBundleProducts(mBundleProduct)
        }

    }

    /**
     * The fetched store is kept in the store field; this is the only place that field is written.
     */
    private fun onStoreFetched(mBundleProduct: List<BundleProduct>, mStore: StoreNew) {
        store = mStore
        setBundleProducts(mBundleProduct)
        view?.showEmptyState()
    }

    /**
     * The error is not reported, and store keeps whatever value an earlier fetch left in it.
     */
    private fun onStoreFetchFailed(mBundleProduct: List<BundleProduct>, mThrowable: Throwable?) {
        setBundleProducts(mBundleProduct)
        view?.showEmptyState()
    }

    /**
     * Recomputed on every read from the insideStore preference, so it follows preference changes
     * without caching.
     */
    val takeAwayFlag: Boolean get() {
        var takeAwayFlag: String? = repository?.getPrefs()?.insideStore
        return isValidStoreId(takeAwayFlag)
    }

    /**
     * For each product this fetches its category breadcrumbs with blockingGet, one call per
     * product, which blocks the thread the upstream emits on. The returned Single emits the
     * original list unchanged and appends the new breadcrumbs on the ui scheduler only when it
     * succeeds.
     */
    private fun buildBreadcrumbs(list: List<ProductResponseNew>): Single<List<ProductResponseNew>> {
        val newBreadcrumbs = ArrayList<Breadcrumb>()
        for (item in list) {
            val modelBreadcrumbs: List<BreadcrumbsResponse>? =
                repository?.getCategoryBreadcrumbs(item.superModelId)?.blockingGet()

            val categories = ArrayList<String>()
            if (modelBreadcrumbs != null) {
                for (breadcrumb in modelBreadcrumbs) {
                    breadcrumb.name?.let { categories.add(it) }
                }
            }


            val breadCrumbSave = Breadcrumb().apply {
                modelId = item.modelId ?: ""
                superModelId = item.superModelId
                // Strips the list brackets, for example categories Hiking and Tents turn "[Hiking,
                // Tents]" into "Hiking, Tents"; a product without breadcrumbs gets an empty
                // string.
                this.categories =
                    categories.toString().replace("[", "").replace("]", "")
                // Origin, detail and label come from whatever shoppingToolsParams holds when the
                // lookup runs, and are null if it was never set.
                origin = shoppingToolsParams?.origin
                detail = shoppingToolsParams?.detail
                label = shoppingToolsParams?.label
            }
            newBreadcrumbs.add(breadCrumbSave)
        }
        return Single.just(list)
            .observeOn(mSchedulerProvider.ui())
            .doOnSuccess { breadcrumbs.addAll(newBreadcrumbs) }

    }

    private fun onSaveBreadcrumbSuccess(addCount: Long) {
    }

    private fun onSaveBreadcrumbError(throwable: Throwable) {
        throwable.printStackTrace()


    }

    /**
     * Persists one breadcrumb; the returned count goes to a handler that does nothing, and errors
     * are only printed.
     */
    private fun saveBreadcrumb(breadcrumb: Breadcrumb) {
        val disposable = repository
            ?.insertBreadcrumb(breadcrumb)
            ?.observeOn(mSchedulerProvider.ui())
            ?.subscribeOn(mSchedulerProvider.io())
            ?.subscribe({ addCount ->
                onSaveBreadcrumbSuccess(addCount)
            }, { throwable ->
                onSaveBreadcrumbError(throwable)
            })
        track(disposable)
    }

    /**
     * Fetches the stored breadcrumbs on io and replaces the shared list on ui; errors are logged
     * and leave the list as it was.
     */
    fun loadBreadcrumbs() {
        val disposable = repository
            ?.breadcrumbs
            ?.subscribeOn(mSchedulerProvider.io())
            ?.observeOn(mSchedulerProvider.ui())
            ?.subscribe({ modelBreadcrumbs ->
                replaceBreadcrumbs(modelBreadcrumbs)
            }, { throwable ->
                Logger.logError(throwable)
            })
        track(*arrayOf(disposable))
    }


    /**
     * Turns the loading state on, looks up products for the model ids, builds breadcrumbs and
     * image urls, then hands the products and articles to buildAddToCartRequests; errors go to
     * handleBundleError.
     */
    fun loadProductsByModelIds(modelId: List<String>?, mArticle: ArrayList<ArticleNew>?) {
        view?.setLoading(true)
        val disposable = repository
            ?.getProductsByModelIds(modelId?.joinToString(","))?.flatMap { list -> buildBreadcrumbs(list) }
            ?.subscribeOn(mSchedulerProvider.io())
            ?.observeOn(mSchedulerProvider.ui())
            ?.subscribe({ response: List<ProductResponseNew>? ->

                if (!response.isNullOrEmpty()) {

                    for (product in response) {
                        val imgList = ArrayList<String>()
                        if (!product.items.isNullOrEmpty()) {
                            // Only the first article of each product supplies images.
                            var article = product.items?.first()
                            try {
                                if (!article?.getImageList().isNullOrEmpty()) {
                                    article?.let { mArticle ->
                                        mArticle.getImageList().indices?.forEach { number ->
                                            when (mArticle.getImageList().get(number)?.type) {
                                                "SIGN_KIT", "PRODUCT" -> {
                                                    // Only SIGN_KIT and PRODUCT images are kept, each
                                                    // given a size suffix: url "u" becomes
                                                    // "u/sq/400x400/?format=auto".
                                                    imgList.add("${mArticle.getImageList().get(number)?.url}/sq/400x400/?format=auto")
                                                }
                                            }
                                        }
                                    }
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                                e.capture()
                            }
                        }
                        // A product without items, or whose first article has no images, gets an
                        // empty image list.
                        product.productImages = imgList
                    }

                }
                // Called even for a null or empty response; buildAddToCartRequests then does
                // nothing.
                buildAddToCartRequests(response, mArticle)

            }, { t ->
                handleBundleError(t)
            })


        track(disposable)
    }

    /**
     * Clears the loading state and, for HTTP errors, shows the body's error_description when the
     * body is a JSON object containing it.
     */
    private fun handleBundleError(t: Throwable?) {
        view?.setLoading(false)
        if (t is HttpException) {
            val errorBody = t.response()?.errorBody()
            try {
                // A missing or non-JSON body makes parsing throw, and the exception is only
                // logged, so no message is shown.
                val jObjError = JSONObject(errorBody?.string())
                if (jObjError.has("error_description")) {
                    view?.showMessage(jObjError.getString("error_description").toString())
                }
            } catch (e: Exception) {
                Logger.logError(e)
            }
        }
        t?.printStackTrace()
        Logger.logError(t)


    }

    /**
     * Null model ids become empty strings, so articles with ids "A1" and null produce the lookup
     * string "A1,".
     */
    fun replaceBreadcrumbsFromList(mArticle: ArrayList<ArticleNew>?) {
        val articleId = mArticle?.map {
            it.modelId?:""
        }
        loadProductsByModelIds(articleId, mArticle)
    }

    /**
     * Pairs each article with the first product that has the same modelId and builds one request
     * per pair; articles without a matching product are dropped. Nothing happens when either list
     * is null or empty.
     */
    private fun buildAddToCartRequests(productList: List<ProductResponseNew>?, articles: ArrayList<ArticleNew>?, breadcrumbs: Map<String, Breadcrumb>? = null) {
        val addItemToCartRequestList = ArrayList<AddItemToCartRequest>()
        if (!productList.isNullOrEmpty() && !articles.isNullOrEmpty()) {
            for (article in articles) {
                var productResponse: ProductResponseNew? = null
                for (item in productList) {
                    if (item.modelId == article.modelId) {
                        productResponse = item
                        break
                    }
                }

                if (productResponse != null) {
                    addItemToCartRequestList.add(AddItemToCartRequest().createRequestObject(productResponse, article))
                }
            }
            // The shoppingToolsParams argument is passed as null here, not the field value.
            addItemsToCart(addItemToCartRequestList, articles, null)
        }

    }

    /**
     * Chooses the guest or logged-in branch by whether a login token is stored; both run create,
     * get and add cart calls on io and handle the result on ui with the same one-retry rule.
     */
    private fun addItemsToCart(addItemToCartRequest: List<AddItemToCartRequest>, articles: ArrayList<ArticleNew>?, shoppingToolsParams: ShoppingTools?) {
        val userToken = repository?.getPrefs()?.loginAuthToken
        var disposable: Disposable? = null

        if (userToken.isNullOrEmpty()) {
            // Guest checkout: reuse the stored guest token or fetch a new one
            val storedGuestToken = repository?.getPrefs()?.guestToken

            // True means no guest token is stored and a new one must be fetched.
            disposable = Single.just(storedGuestToken.isNullOrEmpty())
                .flatMap { hasToFetchGuestToken ->
                    if (hasToFetchGuestToken) {
                        repository?.fetchGuestToken()
                    } else {
                        // A stored guest token is the JSON form of AuthTokenResponse, which is the
                        // same form written back in the next step.
                        Single.just(Gson().fromJson<AuthTokenResponse>(repository?.getPrefs()?.guestToken, AuthTokenResponse::class.java))
                    }
                }.flatMap { guestToken: AuthTokenResponse ->
                    repository?.getPrefs()?.apply {
                        this.guestToken =
                            Gson().toJson(guestToken.apply {
                                // Only a token with lastTokenCollected of 0 is stamped, with the
                                // current time plus tokenExpire seconds: tokenExpire 3600 gives a
                                // time one hour ahead. Tokens already stamped keep their value.
                                if (lastTokenCollected == 0L) {
                                    val calendar = Calendar.getInstance()
                                    calendar.add(Calendar.SECOND, tokenExpire.toInt())
                                    lastTokenCollected = calendar.timeInMillis
                                }

                            })
                    }
                    // Each step reads accessToken again, so createCart, getCart and addToCart
                    // send the guest token saved just before them. Guest cart ids are saved under
                    // the false flag.
                    repository?.createCart(accessToken ?: "")
                }.flatMap { newCartId: NewCartResponse ->
                    if (!newCartId.cartId.isNullOrEmpty()) {
                        // Only a non-empty created id is saved here, but the getCart step below
                        // saves its id without that check.
                        repository?.getPrefs()?.setOneCartId(false, newCartId.cartId)
                    }

                    repository?.getCart(accessToken ?: "")
                }.flatMap { cart: NewCartResponse ->

                    repository?.getPrefs()?.setOneCartId(false, cart.cartId)
                    repository?.addToCart(accessToken ?: "", addItemToCartRequest)

                }
                ?.subscribeOn(mSchedulerProvider.io())
                ?.observeOn(mSchedulerProvider.ui())
                ?.subscribe({ cart: NewCartResponse ->

                    if (cart.cartId.isNullOrEmpty() || cart.items.isNullOrEmpty()) {
                        // Example: the first empty response sets the flag and reruns the whole
                        // chain; if that also comes back empty, the flag is cleared and loading
                        // stops with nothing shown.
                        if (!cartRetried) {
                            cartRetried = true
                            addItemsToCart(addItemToCartRequest, articles, shoppingToolsParams)
                        } else {
                            cartRetried = false
                            view?.setLoading(false)
                        }
                        return@subscribe
                    }
                    cartRetried = false

                    val newCartItems = ArrayList<NewCartItem>()

                    // Each request is matched to the first cart item with the same itemUniqueId;
                    // requests with no match add nothing to newCartItems.
                    addItemToCartRequest.forEach { addItemToCartRequest ->

                        val item = cart.items?.firstOrNull { newCartItem ->
                            newCartItem.itemUniqueId == addItemToCartRequest.itemUniqueId
                        }

                        if (item != null) {
                            item.applyAdditionalAttributes()
                            newCartItems.add(item)
                        }
                    }

                    // A breadcrumb is saved when any cart item's supermodelId equals its
                    // superModelId, so matches against items already in the cart count as well.
                    if (breadcrumbs.isNotEmpty()) {
                        breadcrumbs.forEach { breadcrumb ->
                            val isAddedCart = cart.items?.any { item ->
                                item.additionalAttributes?.supermodelId == breadcrumb.superModelId
                            } ?: false
                            if (isAddedCart) {
                                saveBreadcrumb(breadcrumb)
                            }
                        }
                    }

                    // With no articles the view skips addToCart but still receives the updated
                    // cart.
                    if(!articles.isNullOrEmpty()) {
                        view?.addToCart(articles, newCartItems)
                    }
                    view?.onCartUpdated(cart)
                    view?.setLoading(false)
                    trackAddToCart(addItemToCartRequest,cart)
                }, { throwable ->
                    cartRetried = false
                    view?.setLoading(false)
                    if (throwable is HttpException) {
                        val errorBody = throwable.response()?.errorBody()
                        try {
                            val jObjError = JSONObject(errorBody?.string())
                            if (jObjError.has("error_description")) {
                                view?.showMessage(jObjError.getString("error_description").toString())
                            }
                        } catch (e: Exception) {
                            Logger.logError(e)
                        }
                    }
                    throwable?.printStackTrace()
                    Logger.logError(throwable)

                })
        } else {
            // Logged-in user: the cart is stored under the user's flag
            val cartId = repository?.getPrefs()?.getOneCartId(true)

            // createCart runs whether or not a cart id is stored; it receives the access token, or
            // an empty string when there is none. Logged-in carts are saved under the true flag.
            disposable = Single.just(cartId.isNullOrEmpty())
                .flatMap { hasNoCartId ->
                    repository?.createCart(accessToken ?: "")
                }.flatMap { newCartId: NewCartResponse ->
                    if (!newCartId.cartId.isNullOrEmpty()) {
                        repository?.getPrefs()?.setOneCartId(true, newCartId.cartId)
                    }
                    repository?.getCart(accessToken ?: "")
                }.flatMap { cart: NewCartResponse ->

                    repository?.getPrefs()?.setOneCartId(true, cart.cartId)
                    repository?.addToCart(accessToken ?: "", addItemToCartRequest)

                }
                ?.subscribeOn(mSchedulerProvider.io())
                ?.observeOn(mSchedulerProvider.ui())
                ?.subscribe({ cart: NewCartResponse ->


                    if (cart.cartId.isNullOrEmpty() || cart.items.isNullOrEmpty()) {
                        if (!cartRetried) {
                            cartRetried = true
                            addItemsToCart(addItemToCartRequest, articles, shoppingToolsParams)
                        } else {
                            cartRetried = false
                            view?.setLoading(false)
                        }
                        return@subscribe
                    }
                    cartRetried = false

                    val newCartItems = ArrayList<NewCartItem>()

                    addItemToCartRequest.forEach { addItemToCartRequest ->

                        val item = cart.items?.firstOrNull { newCartItem ->
                            newCartItem.itemUniqueId == addItemToCartRequest.itemUniqueId
                        }

                        if (item != null) {
                            item.applyAdditionalAttributes()
                            newCartItems.add(item)
                        }
                    }

                    // Same breadcrumb save as the guest branch; an empty list simply does nothing
                    // here.
                    breadcrumbs.forEach { breadcrumb ->
                        val isAddedCart = cart.items?.any { item ->
                            item.additionalAttributes?.supermodelId == breadcrumb.superModelId
                        } ?: false
                        if (isAddedCart) {
                            saveBreadcrumb(breadcrumb)
                        }
                    }

                    if(!articles.isNullOrEmpty()) {
                        view?.addToCart(articles, newCartItems)
                    }
                    view?.onCartUpdated(cart)
                    view?.setLoading(false)

                    trackAddToCart(addItemToCartRequest,cart)
                }, { throwable ->
                    cartRetried = false
                    view?.setLoading(false)
                    if (throwable is HttpException) {
                        val errorBody = throwable.response()?.errorBody()
                        try {
                            val jObjError = JSONObject(errorBody?.string())
                            if (jObjError.has("error_description")) {
                                view?.showMessage(jObjError.getString("error_description").toString())
                            }
                        } catch (e: Exception) {
                            Logger.logError(e)
                        }
                    }
                    throwable?.printStackTrace()
                    Logger.logError(throwable)

                })

        }
        track(disposable)
    }

    /**
     * Sends a bundle purchase event only when there are requests and the experiment tracker is
     * enabled.
     */
    private fun trackAddToCart(
        addItemToCartRequest: List<AddItemToCartRequest>,
        cart: NewCartResponse
    ) {
        if(addItemToCartRequest.isEmpty()){
            return
        }

        if(experimentManager.isEnabled){
            // Requests without a product id are left out, so the list can be shorter than the
            // requests; the amount is null when the cart has no price info.
            val productIds = addItemToCartRequest.mapNotNull {
                it.productId()
            }

            experimentManager.trackBundlePurchase(productIds, cart.priceInfo?.amount)
        }
    }

    companion object {
        private val TAG = BundleCartPresenter::class.java.simpleName
    }

}
