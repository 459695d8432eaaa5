/*
 * Backs a product detail and quick add-to-cart screen. loadProduct fetches a product, builds its
 * image and video lists, fetches its breadcrumbs, records one Breadcrumb and hands the product to
 * the view. addToCartFromBundle reads the chosen article from a Bundle, finds the product that
 * saveProductForTag stored under the same tag, and runs either a guest chain (token, cart, new
 * cart, add item) or a signed-in chain (cart, new cart, add item). The breadcrumbs list and
 * shoppingToolsParams are shared between these flows, so products should be saved and loaded
 * before items are added; the store lookup starts at construction.
 */
package app.bundle

import android.os.Bundle
import analytics.ShoppingTools
import app.analytics.StatsigTracker
import app.analytics.productId
import app.base.BasePresenter
import app.log.capture
import scheduler.SchedulerProvider
import app.util.ViewUtils
import app.util.reportError
import com.google.gson.Gson
import kotlinx.coroutines.launch
import org.json.JSONObject
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.AddItemToCartRequest
import sg.torrodex.app.common.data.dto.AuthTokenResponse
import sg.torrodex.app.common.data.dto.BreadcrumbsResponse
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.entity.Breadcrumb
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.repo.OneFFStockRepository
import sg.torrodex.app.common.repo.ShopRepository
import retrofit2.HttpException
import io.reactivex.Single
import timber.log.Timber
import java.util.Calendar
import java.util.Locale

/**
 * The view and repository may be null, so calls go through safe calls; with a null repository
 * loadProduct, sendBreadcrumb and loadStore build no chain at all.
 */
class AddToCartPresenter(
    view: ProductDetailView?,
    repository: ShopRepository?,
    private val schedulers: SchedulerProvider,
    private val experimentManager: StatsigTracker,
    private val availabilityRepository: OneFFStockRepository,
) : BasePresenter<ProductDetailView, ShopRepository>(view, repository) {

    /**
     * Written by saveProductForTag and read when loadProduct builds its breadcrumb, so it must be
     * set before the breadcrumbs arrive for origin, detail and label to be filled.
     */
    private var shoppingToolsParams: ShoppingTools? = null
    /**
     * Replaced by each loadProduct response; the second flatMap reads this field rather than its
     * own input.
     */
    private var product: ProductResponseNew? = null
    /**
     * Set to true on success and on failure alike, so it marks that loading ended, not that it
     * worked.
     */
    private var productLoaded = false
    private var store: StoreNew? = null
    val articles = arrayListOf<ArticleNew>()
    private var tag = ""
    /**
     * One entry is appended per successful loadProduct and none are removed here, so repeated
     * loads grow the list; addToCart only ever sends the first entry.
     */
    val breadcrumbs: MutableList<Breadcrumb> = mutableListOf()

    init {
        loadStore()
    }

    fun loadProduct(modelId: String) {
        // Chain order: product, then breadcrumbs for its super model, then the stored product
        // again; the work runs on the io scheduler and results reach the view on the ui scheduler.
        val disposable = repository?.getProductByModel(modelId)
            ?.flatMap { p ->
                val videos = arrayListOf<String>()
                val productImages = arrayListOf<String>()
                val contextImages = arrayListOf<String>()
                // Stored before the breadcrumb request because the next flatMap reads the field.
                product = p
                // Only the first item supplies media; with no items, all three lists stay empty.
                val item = product?.items?.firstOrNull()
                if (item != null) {
                    try {
                        // Example: an image of type "PRODUCT" with url U is stored as U +
                        // "/sq/400x400/?format=auto"; types other than PRODUCT, SIGN_KIT and
                        // CONTEXT are dropped, and source order is kept.
                        item.getImageList().let { images ->
                            for (index in images.indices) {
                                when (images[index].type) {
                                    "PRODUCT", "SIGN_KIT" -> productImages.add(
                                        images[index].url + "/sq/400x400/?format=auto")
                                    "CONTEXT" -> contextImages.add(
                                        images[index].url + "/sq/400x400/?format=auto")
                                }
                            }

                        }
                    } catch (exceptionImage: Exception) {
                        // An image failure is logged and reported without stopping the load;
                        // images added before the throw are kept.
                        exceptionImage.printStackTrace()
                        capture(exceptionImage)
                    }

                    try {
                        item.getVideoList().let { v ->
                            if (v.isNotEmpty()) {
                                for (video in v) {
                                    // Lowercasing with Locale.ROOT lets "EN" and "INT" match too;
                                    // a null language never matches.
                                    val language = video.language?.lowercase(Locale.ROOT)
                                    if (language == "int" || language == "en") {
                                        videos.add(video.url)
                                    }
                                }
                            }
                        }
                    } catch (exceptionVideo: Exception) {
                        exceptionVideo.printStackTrace()
                        capture(exceptionVideo)
                    }
                }

                // Assigned even when there is no item, so empty lists replace whatever the product
                // held.
                product?.videos = videos
                product?.productImages = productImages
                product?.contextImages = contextImages
                productLoaded = true
                repository?.getBreadcrumbsBySuperModel(p.superModelId)
            }
            ?.flatMap { bCrumbs: List<BreadcrumbsResponse> ->
                if (experimentManager.isEnabled) {
                    product?.let { p ->
                        val productId = p.productId()
                        // The category passed is the last breadcrumb's name, or null when the list
                        // is empty.
                        experimentManager.trackQuickAddToCartView(productId, p.webLabel, if (bCrumbs.isEmpty()) null else bCrumbs.last().name,
                            p.price?.priceNow)
                    }
                }
                val breadcrumbsStr: List<String?> = bCrumbs.mapNotNull { it.name }
                val breadcrumb = Breadcrumb()
                breadcrumb.modelId = product?.modelId ?: ""
                breadcrumb.superModelId = product?.superModelId
                // Example: names ["Sports", "Running"] print as "[Sports, Running]" and become
                // "Sports, Running"; brackets inside a name are stripped as well.
                breadcrumb.categories =
                    breadcrumbsStr.toString().replace("[", "").replace("]", "")
                breadcrumb.origin = shoppingToolsParams?.origin
                breadcrumb.detail = shoppingToolsParams?.detail
                breadcrumb.label = shoppingToolsParams?.label

                breadcrumbs.add(breadcrumb)
                Timber.d("breadcrumbs ${breadcrumbs}")
                Single.just(product)
            }
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe({ prn ->
                productLoaded = true
                // On any error the view receives null instead of a product.
                view?.showProduct(prn)
            }, { e ->
                productLoaded = true
                view?.showProduct(null)
            })
        // Only a built chain is passed to track.
        if (disposable != null) {
            track(disposable)
        }
    }

    /**
     * The product is kept in the repository under this tag, and addToCartFromBundle must look it
     * up with the same tag.
     */
    fun saveProductForTag(tag: String?, item: ProductResponseNew?,shoppingToolsParams: ShoppingTools?) {
        repository?.setProductForActivity(tag, item)
        this.shoppingToolsParams = shoppingToolsParams
    }

    fun setTag(tag: String) {
        this.tag = tag
    }

    private fun sendBreadcrumb(breadcrumb: Breadcrumb) {
        // The insert result is ignored and errors are only printed, so a failed breadcrumb never
        // reaches the user.
        val disposable = repository?.insertBreadcrumb(breadcrumb)
            ?.observeOn(schedulers.ui())
            ?.subscribeOn(schedulers.io())
            ?.subscribe({
            }, { throwable ->
                throwable.printStackTrace()
            })
        if (disposable != null) {
            track(disposable)
        }
    }

    /**
     * The login token picks the path: missing or empty means a guest cart, otherwise the signed-in
     * cart.
     */
    private fun addToCart(addItemToCartRequest: AddItemToCartRequest, article: ArticleNew,shoppingToolsParams: ShoppingTools?) {
        view?.setLoading(true)
        val loginToken = repository?.getAppPreferences()?.loginAuthToken
        if (loginToken.isNullOrEmpty()) {
            // add item to guest
            val guestToken = repository?.appPreferences?.guestToken
            // With no stored guest token a new one is fetched; otherwise the stored JSON is turned
            // back into an AuthTokenResponse.
            val hasToFetchGuestToken = guestToken.isNullOrEmpty()
            val disposable =
                Single.just(hasToFetchGuestToken).flatMap<AuthTokenResponse> {
                    // then check if guest token saved in repository else fetch new token
                    if (it) {
                        repository?.getAuthToken()
                    } else {
                        val guestTokenResponse = Gson().fromJson(
                            repository?.getAppPreferences()
                                ?.guestToken, AuthTokenResponse::class.java
                        )
                        Single.just(guestTokenResponse)
                    }
                }.flatMap<NewCartResponse> {
                    // then save returned token in local
                    val tokenPref = repository?.getAppPreferences()
                    if (tokenPref != null) {
                        Gson().apply {
                            // A zero lastTokenCollected gets now plus tokenExpire seconds: with
                            // tokenExpire 3600 it becomes the current time in milliseconds plus
                            // one hour. A non-zero stamp is left alone, so a reused token keeps
                            // its own.
                            if (it.lastTokenCollected == 0L) {
                                val c = Calendar.getInstance()
                                c.add(Calendar.SECOND, it.tokenExpire.toInt())
                                it.lastTokenCollected = c.timeInMillis
                            }
                            // The token is saved as JSON whether it was fetched or reused.
                            tokenPref.guestToken = toJson(it)
                        }
                    }
                    // now fetch cart from api to get new cartId for this guest
                    repository?.getCart(accessToken ?: "")
                }.flatMap<NewCartResponse> {
                    // then save cartId from this response to use from now onward
                    if (!it.cartId.isNullOrEmpty()) {
                        // The cartId from getCart is saved only when non-empty, but the created
                        // cart's id overwrites it next step; false selects the guest cart slot.
                        repository?.getAppPreferences()?.setOneCartId(false, it.cartId)
                    }
                    // then create and get new cart to save
                    repository?.createCartWithLocation(accessToken ?: "")
                }.flatMap<NewCartResponse> {
                    // then add item to cart, this cart would have all items we want to add
                    repository?.getAppPreferences()?.setOneCartId(false, it.cartId)
                    // The item goes into the cart created in the previous step.
                    repository?.addItemsToCart(accessToken ?: "", listOf(addItemToCartRequest))
                }.subscribeOn(schedulers.io()).observeOn(schedulers.ui())
                    .subscribe({ response ->
                        if (!response.cartId.isNullOrEmpty() && !response.items.isNullOrEmpty()) {
                            val newCartItem =
                                response.items?.firstOrNull { it.itemUniqueId == addItemToCartRequest.itemUniqueId }
                            // A breadcrumb is sent only after a successful add.
                            breadcrumbs.firstOrNull()?.let { sendBreadcrumb(it) }
                            view?.onCartItemAdded(newCartItem, response, true,shoppingToolsParams)
                            trackAddToCart(addItemToCartRequest, response)
                        } else {
                            // A response without a cartId or without items tells the user the
                            // item could not be added.
                            view?.showInfoRes(R.string.app_unable_to_add_try_later_label)
                        }
                        // Loading is cleared on both branches and in the error handler.
                        view?.setLoading(false)
                    }, { error ->
                        view?.setLoading(false)
                        // Only HTTP errors are inspected; a body that does not parse as JSON, or
                        // one without error_description, shows no message and is only logged.
                        if (error is HttpException) {
                            val body = error.response()?.errorBody()
                            val bodyOnError = runCatching { JSONObject(body?.string()) }.getOrNull()
                            if (bodyOnError?.has("error_description") == true) {
                                view?.showMessage(
                                    bodyOnError.getString("error_description")
                                        .toString()
                                )
                            }
                        }
                        error?.printStackTrace()
                        Timber.e(error)
                    })
            track(disposable)
        } else {
            // add item to user
            val isCartAvailable =
                repository?.getAppPreferences()?.getOneCartId(true).isNullOrEmpty()
            val disposable =
                Single.just(isCartAvailable).flatMap<NewCartResponse> {
                    // The signed-in path starts straight from getCart with no token step.
                    repository?.getCart(accessToken ?: "")
                }.flatMap<NewCartResponse> {
                    // then save cartId from this response to use from now onward
                    if (!it.cartId.isNullOrEmpty()) {
                        // true selects the signed-in user's cart slot, unlike the guest path's
                        // false.
                        repository?.getAppPreferences()?.setOneCartId(true, it.cartId)
                    }
                    // then create and get new cart to save
                    repository?.createCartWithLocation(accessToken ?: "")
                }.flatMap<NewCartResponse> {
                    // then add item to cart, this cart would have all items we want to add
                    repository?.getAppPreferences()?.setOneCartId(true, it.cartId)
                    repository?.addItemsToCart(accessToken ?: "", listOf(addItemToCartRequest))
                }.subscribeOn(schedulers.io()).observeOn(schedulers.ui())
                    .subscribe({ response ->
                        if (!response.cartId.isNullOrEmpty() && !response.items.isNullOrEmpty()) {
                            val newCartItem =
                                response.items?.firstOrNull { it.itemUniqueId == addItemToCartRequest.itemUniqueId }
                            breadcrumbs.firstOrNull()?.let { sendBreadcrumb(it) }
                            view?.onCartItemAdded(newCartItem, response, true,shoppingToolsParams)
                            trackAddToCart(addItemToCartRequest, response)
                        } else {
                            // Same rule as the guest path: no cartId or no items means the user
                            // is told the item could not be added.
                            view?.showInfoRes(R.string.app_unable_to_add_try_later_label)
                        }
                        view?.setLoading(false)
                    }, { error ->
                        view?.setLoading(false)
                        if (error is HttpException) {
                            val body = error.response()?.errorBody()
                            val bodyOnError = runCatching { JSONObject(body?.string()) }.getOrNull()
                            if (bodyOnError?.has("error_description") == true) {
                                view?.showMessage(
                                    bodyOnError.getString("error_description")
                                        .toString()
                                )
                            }
                        }
                        error?.printStackTrace()
                        Timber.e(error)
                    })
            track(disposable)
        }
    }

    /**
     * Nothing is tracked when experiments are off or the request yields no product id.
     */
    private fun trackAddToCart(item: AddItemToCartRequest, cart: NewCartResponse) {
        if (!experimentManager.isEnabled) return
        val productId = item.productId() ?: return
        experimentManager?.trackAddToCart(productId, item.quantity, cart.priceInfo?.amount, cart.quantity)
    }

    /**
     * A missing bundle, article or stored product each show the same message and stop before any
     * request.
     */
    fun addToCartFromBundle(data: Bundle?, activityTag: String,shoppingToolsParams: ShoppingTools?) {
        if (data == null) {
            // The view must be non-null here, because the non-null assertion throws otherwise.
            view!!.showInfoRes(R.string.app_unable_to_add_try_later_label)
            return
        }
        val article = data.getParcelable<ArticleNew>("ARTICLE_SELECTED")
        val isCheapPriceSelected = data.getBoolean("CART_TYPE")
        if (article == null) {
            view!!.showInfoRes(R.string.app_unable_to_add_try_later_label)
            return
        }
        val itemType = data.getString("art_ids")
        val size = data.getString("available_size")
        // Bundle.getInt returns 0 when the key is absent, so a missing quantity reaches the
        // request as 0.
        val quantity = data.getInt("EXTRA_QUANTITY")

        // Must match the tag used earlier in saveProductForTag, or nothing is added.
        val product = repository?.getProductForActivity(activityTag)
        if (product == null) {
            view!!.showInfoRes(R.string.app_unable_to_add_try_later_label)
            return
        }
        val addItemToCartRequest =
            AddItemToCartRequest().createRequestObject(product, article, quantity)
        addToCart(addItemToCartRequest, article,shoppingToolsParams)
    }

    fun addArticlesToCart(
        items: ArrayList<ArticleNew>, shoppingToolsParams: ShoppingTools?
    ) {
        // Runs as a coroutine in the base scope; the articles are shown only when the stock check
        // returns true.
        scope.launch {
            try {
                val available =
                    availabilityRepository.checkAvailability(items)
                if (available) {
                    view?.showArticles(items, shoppingToolsParams)
                } else {
                    view?.showErrorDialogWithOk(
                        R.string.app_oops_label,
                        R.string.app_out_of_stock_label,
                        R.string.app_ok_label
                    )
                }
            } catch (error: Throwable) {
                // Any throwable is reported, but the view is not told, so the user sees neither
                // the articles nor the dialog.
                error.reportError()
            }
        }
    }

    fun loadStore() {
        // Without a stored store id the empty string fails the validity check and no fetch starts.
        val storeId = repository?.getAppPreferences()?.insideStore ?: ""
        if (!ViewUtils.isValidStoreId(storeId)) {
            return
        }
        val disposable = repository?.fetchStoreById(storeId)
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe({ store ->
                this.store = store
            }, { error ->
                Timber.e(error)
            })
        track(disposable)
    }

    companion object {
        private val TAG = AddToCartPresenter::class.java.simpleName
    }
}
