/*
 * Drives the cart screen: loading and refreshing the cart for guest-token and logged-in sessions,
 * adding, removing and resizing items, applying coupons, loading recommendations and starting
 * checkout. Most public methods build an RxJava chain that runs repository calls on the io
 * scheduler. Inside flatMap steps the chain blocks for extra product, image and stock data, then
 * hands the result to a private on... callback on the ui scheduler, which clears the view's active
 * state and updates the screen. A few methods use coroutines in scope instead. Shared state is the
 * selected store, the selected address (mirrored into PurchaseFlowActivity.selectedAddress), the
 * breadcrumb list, and the cart id and guest token kept in appPreferences.
 */
package cart.delete

import analytics.applyBreadcrumbsToNewCartItem
import analytics.AnalyticsEvent
import analytics.EventParams
import analytics.EventType
import analytics.ShoppingTools
import android.content.Context
import android.os.Bundle
import app.base.BasePresenter
import app.cart.ui.OneCartViewType
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.checkout.PurchaseFlowEventBus
import app.analytics.productId
import app.analytics.StatsigTracker
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import scheduler.SchedulerProvider
import sg.torrodex.app.App
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.AddItemToCartAdditionalAttributes
import sg.torrodex.app.common.data.dto.AddItemToCartRequest
import sg.torrodex.app.common.data.dto.AuthTokenResponse
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.NewCheckoutResponse
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.entity.Breadcrumb
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.data.entity.UserAddress
import sg.torrodex.app.common.repo.AddressRepository
import sg.torrodex.app.common.repo.CartCouponRepository
import sg.torrodex.app.common.repo.CartProductRepository
import sg.torrodex.app.common.repo.CartRepository
import sg.torrodex.app.common.repo.CartRepository2
import sg.torrodex.app.common.repo.OneFFStockRepository
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity
import app.util.ErrorUtils
import app.util.LocaleUtils
import app.util.ScenarioUtils
import app.util.TextFormatter
import app.util.ViewUtils
import retrofit2.HttpException
import retrofit2.Response
import io.reactivex.Completable
import io.reactivex.Single
import java.io.IOException
import java.util.Calendar
import app.util.ResourceException
import app.util.reportError
import app.util.withErrorDescription

/**
 * view and repository go to BasePresenter and are read back as the nullable view and repository
 * used throughout. The other repositories are called directly from the coroutine and blocking
 * paths.
 */
class CartPresenter(
    view: CartActionView,
    repository: CartRepository2,
    private val schedulers: SchedulerProvider,
    private val experimentManager: StatsigTracker,
    private val cartRepository: CartRepository,
    private val promotionRepository: CartCouponRepository,
    private val productRepository: CartProductRepository,
    private val availabilityRepository: OneFFStockRepository,
    private val addressRepository: AddressRepository
) : BasePresenter<CartActionView, CartRepository2>(view, repository) {

    /**
     * Filled asynchronously by loadSelectedStore. Until that finishes, checkout payloads leave out
     * the in-store channel even when isInsideStore is true.
     */
    private var selectedStore: StoreNew? = null
    /**
     * Every write here is paired with a write to PurchaseFlowActivity.selectedAddress, so both
     * always hold the same choice.
     */
    private var selectedAddress: UserAddress? = null
    /**
     * Becomes true only after a non-empty address list arrives, and nothing in this class sets it
     * back to false.
     */
    private var addressesLoaded: Boolean = false
    /**
     * Kept as one instance: onBreadcrumbsLoaded clears and refills it in place, so a list obtained
     * from getBreadcrumbs stays current.
     */
    private var breadcrumbs: MutableList<Breadcrumb> = ArrayList()
    /**
     * Fixed origin, detail and label. They are attached to add-to-cart analytics events raised
     * from the cart and passed to showCartItem with a removed line.
     */
    private val shoppingParams: ShoppingTools = ShoppingTools().apply {
        origin = "Merchandising"
        detail = "Others"
        label = "Cart"
    }

    /**
     * Both loads start at construction and finish asynchronously, so breadcrumbs and the selected
     * store can still be empty during the first cart calls.
     */
    init {
        this.loadBreadcrumbs()
        this.loadSelectedStore()
    }


    // ==================== LOAD CART ====================

    fun refreshCart() {
        // The connection check only shows a message. The refresh still runs offline, and any
        // failure arrives in the error callbacks.
        this.checkInternetConnection()
        this.view?.setActive(true)

        val loginAuthToken = this.repository?.appPreferences?.loginAuthToken

        // No login token means the guest flow. The selected address is cleared on both sides, so
        // no address from an earlier login stays selected.
        if (loginAuthToken.isNullOrEmpty()) {
            // Not logged in - work with a guest token
            this.selectedAddress = null
            PurchaseFlowActivity.selectedAddress = null

            val guestToken = this.repository?.appPreferences?.guestToken
            // A stored guest token is reused; a new one is requested only when none is stored or
            // the stored text is empty.
            val shouldFetchGuestToken = guestToken.isNullOrEmpty()

            // The cart is fetched twice before enrichment: once right after the token is stored,
            // and again after the cart id is saved under the false flag. The enrichment step
            // passes guestCart = true.
            val disposable = Single.just(shouldFetchGuestToken)
                // Step 0: load guest token from API or from local storage
                .flatMap { shouldFetch -> loadGuestTokenOrStored(shouldFetch) } // AuthTokenResponse
                // Step 1: persist guest token to app storage
                .flatMap { token -> persistGuestToken(token) } // NewCartResponse
                // Step 2: save cart ID and fetch cart
                .flatMap { newCart -> saveCartIdAndFetch(newCart) }  // NewCartResponse
                // Step 3: enrich cart items with images, colors, stock info
                .flatMap { cart -> enrichCartItems(cart) }  // NewCartResponse
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ response -> onCartLoaded(response) }, { error -> onCartLoadError(error) })

            this.track(disposable)

        } else {
            // Logged in - load the user cart
            val needsAddressAndCartLoad = PurchaseFlowActivity.selectedAddress == null

            val cartSingle: Single<NewCartResponse>
            // With no address chosen yet, addresses are loaded alongside the cart so that
            // onAddressesLoaded can pick the favourite shipping address. zip waits for both
            // sources and fails as soon as either fails.
            if (needsAddressAndCartLoad) {
                val address = if (!this.isInsideStore()) PurchaseFlowActivity.selectedAddress else null
                val postalCode = address?.postalCode

                val addressesSingle = loadAddresses()
                val cartWithPostcodeSingle = this.repository?.getCartByPostalCode(accessToken ?: "", postalCode)

                // combineWithAddresses returns the cart untouched. The address list matters here
                // only through the side effects that loadAddresses runs.
                cartSingle = Single.zip(addressesSingle, cartWithPostcodeSingle) { addresses, cartResponse ->
                    combineWithAddresses(addresses, cartResponse)
                }
            } else {
                // When an address is already chosen, only the cart is fetched, and the address
                // list is left as it was.
                cartSingle = this.repository!!.getCart(accessToken ?: "")
            }

            // Logged-in carts store their id under the true flag and enrich with guestCart =
            // false. Lines without a model id are then looked up with an empty string instead of
            // failing.
            val disposable = cartSingle
                // Step 2: save cart ID and fetch cart
                .flatMap { newCart -> saveCartIdAndFetchFlagged(newCart) }  // NewCartResponse
                // Step 3: enrich cart items with images, colors, stock info
                .flatMap { cart -> enrichCartItemsAfterSave(cart) }  // NewCartResponse
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ response -> onCartRefreshed(response) }, { error -> onCartRefreshError(error) })

            this.track(disposable)
        }
    }

    /**
     * A store id that fails ViewUtils.isValidId skips the request and leaves selectedStore
     * unchanged. Load errors are only logged.
     */
    fun loadSelectedStore() {
        val storeId = this.repository?.appPreferences?.insideStore ?: ""

        if (!ViewUtils.isValidId(storeId)) return

        val disposable = this.repository?.getStore(storeId)
            ?.subscribeOn(this.schedulers.io())
            ?.observeOn(this.schedulers.ui())
            ?.subscribe({ store -> this.selectedStore = store }, { e -> timber.log.Timber.e(e) })

        this.track(disposable)
    }

    fun loadProductBreadcrumbs(modelId: String, shoppingToolsParams: ShoppingTools?) {
        this.view?.setActive(true)

        // The holder carries the breadcrumb built inside buildBreadcrumb out to the success
        // callback, because the chain itself only passes the product along.
        val ref = BreadcrumbHolder()
        ref.element = Breadcrumb()

        val disposable = this.repository?.getProductByModelId(modelId)
            // Step 0: build the image lists and check stock
            ?.flatMap { product -> loadProductImagesAndStock(product) }
            // Step 1: fetch category breadcrumbs and build breadcrumb object
            ?.flatMap { product -> buildBreadcrumb(ref, shoppingToolsParams, product) } // ProductResponseNew
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe({ product ->
                ref.element?.let { crumb ->
                    this.breadcrumbs.removeAll { it.modelId == crumb.modelId }
                    // The removeAll just before this keeps at most one breadcrumb per modelId, so
                    // this newest crumb, with its origin, detail and label, replaces any older
                    // one.
                    this.breadcrumbs.add(crumb)
                }
                onProductLoaded(shoppingToolsParams, product)
            }, { t -> onProductLoadError(t) })

        this.track(disposable)
    }

    /**
     * Adds one article to the cart. Without a login token, it first obtains or restores a guest
     * token, stores the cart id under the false flag and then adds. With a login token, it fetches
     * the cart, stores the id under the true flag and then adds. Both handlers may call this
     * method again with the same request.
     */
    fun addItemToCart(addItemToCartRequest: AddItemToCartRequest, article: ArticleNew, shoppingToolsParams: ShoppingTools?) {
        this.checkInternetConnection()
        this.view?.setActive(true)

        val loginAuthToken = this.repository?.appPreferences?.loginAuthToken

        if (loginAuthToken.isNullOrEmpty()) {
            val guestToken = this.repository?.appPreferences?.guestToken
            val shouldFetchGuestToken = guestToken.isNullOrEmpty()

            val disposable = Single.just(shouldFetchGuestToken)
                // Step 1: load guest token if needed
                .flatMap { shouldFetch -> loadGuestTokenIfNeeded(shouldFetch) } // AuthTokenResponse
                // Step 2: save guest token
                .flatMap { token -> saveGuestToken(token) } // NewCartResponse
                // Step 3: fetch cart to get cart ID
                .flatMap { newCart -> saveCartIdAndFetch(newCart) } // NewCartResponse
                // Step 4: add item to cart
                .flatMap { cart -> addItemToCartWithResponse(addItemToCartRequest, cart) } // NewCartResponse
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(
                    { response -> onAddItemResponse(addItemToCartRequest, article, shoppingToolsParams, response) },
                    { error -> onAddItemError(error) }
                )

            this.track(disposable)

        } else {
            val hasNoCartId = this.repository?.appPreferences?.getOneCartId(true).isNullOrEmpty()

            val disposable = Single.just(hasNoCartId)
                // Step 1: fetch cart to get cart ID
                .flatMap { noCartId -> fetchCartForNoCartId(noCartId) } // NewCartResponse
                // Step 2: save cart ID
                .flatMap { cart -> saveGuestCartIdAndFetch(cart) } // NewCartResponse
                // Step 3: add item to cart
                .flatMap { cart -> addItemToGuestCart(addItemToCartRequest, cart) } // NewCartResponse
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(
                    { response -> onGuestAddItemResponse(addItemToCartRequest, article, shoppingToolsParams, response) },
                    { error -> onGuestAddItemError(error) }
                )

            this.track(disposable)
        }
    }

    fun refreshAddressesIfNeeded() {
        // Any stored value above zero counts as logged in; a missing value counts as 0.
        val loggedIn = this.repository?.appPreferences?.loggedIn ?: 0

        if (loggedIn > 0) {
            val disposable = loadAddresses()
                .subscribeOn(this.schedulers.io())
                .observeOn(this.schedulers.ui())
                .subscribe({ }, { e -> ignoreError(e) })
            this.track(disposable)
        } else {
            // Logged-out users get the address cleared and showSuccess at once. This is the same
            // completion signal the address callbacks send after a load.
            this.selectedAddress = null
            PurchaseFlowActivity.selectedAddress = null
            this.view?.showSuccess()
        }
    }

    /**
     * Blocks the subscribing thread on the suspend loader, which is why both callers subscribe on
     * the io scheduler. doOnSuccess and doOnError run on that same thread before the subscriber
     * sees the result, so their callbacks post view work to the ui scheduler themselves.
     */
    fun loadAddresses(): Single<List<UserAddress>> {
        return Single.fromCallable { runBlocking { addressRepository.loadAddresses() } }
            .doOnSuccess { addresses -> onAddressesLoaded(addresses) }
            ?.doOnError { e -> onAddressesLoadError(e) }
            ?: run { Single.just<List<UserAddress>>(null) }
    }

    /**
     * Each emission of breadcrumbsFlow replaces the in-memory list through onBreadcrumbsLoaded.
     * With no repository there is nothing to subscribe to or track.
     */
    fun loadBreadcrumbs() {
        val disposable = this.repository?.breadcrumbsFlow
            ?.subscribeOn(this.schedulers.io())
            ?.observeOn(this.schedulers.ui())
            ?.subscribe({ list -> onBreadcrumbsLoaded(list) }, { e -> timber.log.Timber.e(e) })

        if (disposable != null) {
            this.track(disposable)
        }
    }

    /**
     * Switches a cart line to another article of the same model. It fetches the product, picks the
     * target article, posts the update, then enriches the updated line and splices it into
     * cartResponse. ref holds the chosen article between steps, and both callbacks clear it.
     */
    fun updateCartItemSize(
        cartItemId: String, modelId: String, articleToPost: ArticleNew?, shoppingToolsParams: ShoppingTools?,
        alreadySelectedSize: String?, existingQty: Int,
        additionalAttributes: AddItemToCartAdditionalAttributes?,
        cartItem: NewCartItem?, cartResponse: NewCartResponse?
    ) {
        this.checkInternetConnection()
        this.view?.setActive(true)

        val ref = ObjectRefHolder<ArticleNew?>()

        val disposable = this.repository?.getProductByModelId(modelId)
            ?.flatMap { product ->
                fetchProductForSizeUpdate(ref, articleToPost, alreadySelectedSize, existingQty, cartItemId, product)
            }
            ?.flatMap { updatedCart -> refreshCartItemAfterUpdate(cartItem, cartResponse, updatedCart) }  // NewCartResponse
            ?.subscribeOn(this.schedulers.io())
            ?.observeOn(this.schedulers.ui())
            ?.subscribe(
                { updatedCart -> onUpdateItemResponse(ref, cartResponse, cartItemId, cartItem, updatedCart) },
                { e -> onUpdateItemError(ref, e) }
            )

        this.track(disposable)
    }

    fun notifyMeWhenAvailable(article: ArticleNew?, fromPDP: Boolean,
        onNotifyMeLabelUpdateListener: ((ArticleNew) -> Unit)?
    ) {
        // The loader shows only when called from the product page. The body carries just the
        // article's option and sku ids; with a null article, Gson writes both as JSON nulls.
        this.view?.setActive(fromPDP)

        val requestBody = JsonObject()
        requestBody.addProperty("optionId", article?.optionId)
        requestBody.addProperty("skuId", article?.skuId)

        val disposable = this.repository?.notifyMe(requestBody)
                ?.subscribeOn(this.schedulers.io())
                ?.observeOn(this.schedulers.ui())
                ?.subscribe(
                    { response -> onNotifyMeResponse(onNotifyMeLabelUpdateListener, article, response) },
                    { e -> onNotifyMeError(e) }
                )

        this.track(disposable)
    }

    /**
     * The stock check is suspend code, so it runs in the presenter's coroutine scope. The active
     * state set here is cleared inside that check on every path, including decline and failure.
     */
    fun startCheckout(cart: NewCartResponse, checkout: NewCheckoutResponse) {
        this.view?.setActive(true)
        this.scope.launch { onCheckoutSuspend(cart, checkout) }
    }

    /**
     * Builds the checkout request from the cart's selected lines. When every line is selected, the
     * payload holds only cart, merchant, an optional in-store channel and the application. When
     * only some are selected, it also adds a location context and the selected item ids. For
     * example, 3 lines with 2 selected gives the detailed form with 2 ids in selected_items.
     */
    fun checkoutCart(context: Context, cart: NewCartResponse?, selectedAddress: UserAddress?) {
        this.view?.setActive(true)

        val checkoutPayload = JsonObject()

        if (cart != null) {
            val items = cart.items
            if (items != null) {
                val selectedItems = items.filter { it.isSelected }

                // A non-null but empty item list also takes this branch, since 0 selected equals 0
                // lines.
                if (cart.items?.size == selectedItems.size) {
                    // All items selected - use simple payload
                    checkoutPayload.addProperty("cart_id", cart.cartId)
                    checkoutPayload.addProperty("merchant_id", this.repository?.getMerchantIdForCountry())
                    // The channel needs both the in-store flag and a loaded store. Its reference
                    // is built from the store id used twice.
                    if (this.isInsideStore() && this.selectedStore != null) {
                        val channel = JsonObject()
                        channel.addProperty("type_code", "IN_STORE")
                        channel.addProperty("reference", "7-${this.selectedStore?.storeId}-${this.selectedStore?.storeId}")
                        checkoutPayload.add("channel", channel)
                    }
                    val application = JsonObject()
                    application.addProperty("type_code", "MOBILE_APP")
                    application.addProperty("reference", "ANDROID")
                    checkoutPayload.add("application", application)
                } else {
                    // Partial selection - use detailed payload with location context
                    checkoutPayload.addProperty("merchant_id", this.repository?.getMerchantIdForCountry())

                    val locationContext = JsonObject()
                    locationContext.addProperty("country", LocaleUtils.getCountry())

                    val coordinates = JsonObject()
                    // Missing stored coordinates are sent as 0.0.
                    coordinates.addProperty("lat", this.repository?.appPreferences?.latitude?.toDouble() ?: 0.0)
                    coordinates.addProperty("lng", this.repository?.appPreferences?.longitude?.toDouble() ?: 0.0)
                    locationContext.add("coordinates", coordinates)

                    // The postal code is sent only outside a store, taking the address passed in
                    // first and the presenter's own selection second. The radius is 100 in a store
                    // and App.radius otherwise.
                    if (!this.isInsideStore()) {
                        val postalCode = selectedAddress?.postalCode ?: this.selectedAddress?.postalCode
                        locationContext.addProperty("postal_code", postalCode)
                    }
                    locationContext.addProperty("radius", if (this.isInsideStore()) 100L else App.radius.toLong())
                    checkoutPayload.add("location_context", locationContext)

                    checkoutPayload.addProperty("cart_id", cart.cartId)

                    val selectedItemIds = JsonArray()
                    for (item in selectedItems) {
                        selectedItemIds.add(item.itemId)
                    }
                    checkoutPayload.add("selected_items", selectedItemIds)

                    if (this.isInsideStore() && this.selectedStore != null) {
                        val channel = JsonObject()
                        channel.addProperty("type_code", "IN_STORE")
                        channel.addProperty("reference", "7-${this.selectedStore?.storeId}-${this.selectedStore?.storeId}")
                        checkoutPayload.add("channel", channel)
                    }
                    val application = JsonObject()
                    application.addProperty("type_code", "MOBILE_APP")
                    application.addProperty("reference", "ANDROID")
                    checkoutPayload.add("application", application)
                }
            }
        }

        val disposable = this.repository?.createCheckout(this.accessToken ?: "", checkoutPayload)
            ?.subscribeOn(this.schedulers.io())
            ?.observeOn(this.schedulers.ui())
            ?.subscribe(
                { response -> onCheckoutResponse(cart, response) },
                { e -> onCheckoutError(cart, context, e) }
            )

        this.track(disposable)
    }


    fun applyCoupon(couponId: String) {
        val errorView = this.view

        // Unlike checkInternetConnection, this stops the request when the view reports no network.
        if (errorView != null && !errorView.isNetworkAvailable()) {
            this.view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }

        this.view?.setActive(true)

        // On success, onCouponApplied reloads the whole cart; the cart in the coupon response is
        // not shown itself.
        val disposable = this.repository?.applyCoupon(this.accessToken ?: "", couponId)
            ?.subscribeOn(this.schedulers.io())
            ?.observeOn(this.schedulers.ui())
            ?.subscribe(
                { response -> onCouponApplied(response) },
                { e -> onCouponError(e) }
            )

        this.track(disposable)
    }

    /**
     * Fetches a fresh cart first, so the line is found by cartItemId in current data before the
     * delete. The passed line is used only afterwards, for the removed-item view and analytics.
     */
    fun removeCartItem(cartItemId: String, cart: NewCartItem) {
        this.checkInternetConnection()
        this.view?.setActive(true)

        val disposable = this.repository?.getCart(this.accessToken ?: "")
            ?.flatMap { response -> fetchCartItemDetails(cartItemId, response) }
            ?.subscribeOn(this.schedulers.io())
            ?.observeOn(this.schedulers.ui())
            ?.subscribe(
                { response -> onCartItemRemoved(cart, response) },
                { e -> onCartItemRemoveError(e) }
            )

        this.track(disposable)
    }

    /**
     * Sends the new absolute quantity through cartRepository.addItemToCart and merges the result
     * into currentCart in place. The view keeps the same cart object with new totals, quantities
     * and line prices. Lines missing from the response keep their old values.
     */
    fun updateCartItemQuantity(itemId: String, quantity: Int, currentCart: NewCartResponse) {
        this.scope.launch {
            try {
                this@CartPresenter.view?.setActive(true)

                val updatedCart = cartRepository.addItemToCart(itemId, quantity)

                // A response without priceInfo keeps the old cart totals.
                if (updatedCart.priceInfo != null) {
                    currentCart.priceInfo = updatedCart.priceInfo
                }

                val updatedItems = updatedCart.items
                val cartItems = currentCart.items

                if (updatedItems != null && cartItems != null) {
                    for (item in cartItems) {
                        // Read before it is overwritten so the change can be reported. For
                        // example, 2 to 5 reports 3 added, 5 to 1 reports 4 removed, and an
                        // unchanged quantity reports nothing.
                        val previousQuantity = item.quantity ?: 0

                        val updatedItem = updatedItems.firstOrNull { it.itemId == item.itemId }

                        if (updatedItem != null) {
                            item.quantity = updatedItem.quantity
                            item.additionalAttributes?.quantity = updatedItem.quantity
                            item.priceInfo = updatedItem.priceInfo

                            if (updatedItem.itemId == itemId) {
                                val analytics = experimentManager
                                if (analytics.isEnabled) {
                                    // Without a product id, continue skips the tracking for this
                                    // line and moves on to the next cart line.
                                    val cartItemId = updatedItem.productId() ?: continue
                                    val price = updatedCart.priceInfo?.amount
                                    val diff = (updatedItem.quantity ?: 0) - previousQuantity

                                    if (diff > 0) {
                                        analytics.trackAddToCart(cartItemId, diff, price, updatedCart.quantity)
                                    } else if (diff < 0) {
                                        analytics.trackRemoveFromCart(cartItemId, -diff, price, updatedCart.quantity)
                                    }
                                }
                            }
                        }
                    }
                }

                this@CartPresenter.view?.showCartResponse(currentCart)

            } catch (e: HttpException) {
                // HTTP errors are first converted to the app's exception type, so the shown
                // message comes from the response. The finally block clears the active state on
                // every path.
                val error = ErrorUtils.toException(e)
                ErrorUtils.report(error)
                error.showError()

            } catch (e: Throwable) {
                ErrorUtils.report(e)
                e.showError()
            } finally {
                this@CartPresenter.view?.setActive(false)
            }
        }
    }

    fun loadRecommendations(modelId: List<String>?) {
        this.checkInternetConnection()

        val errorView = this.view

        // Unlike checkInternetConnection, this stops the request when the view reports no network.
        if (errorView != null && !errorView.isNetworkAvailable()) {
            this.view?.showInfoRes(R.string.app_no_internet_connection_label)
            return
        }

        // Both a null list and an error show an empty list, so the recommendations area always
        // gets an answer.
        val disposable = this.repository?.getAssociatedProducts(modelId)
            ?.flatMap { list -> fetchAssociatedImages(list) }
            ?.subscribeOn(this.schedulers.io())
            ?.observeOn(this.schedulers.ui())
            ?.subscribe(
                { data -> onRecommendationsLoaded(data) },
                { t -> onRecommendationsError(t) }
            )

        this.track(disposable)
    }

    /**
     * Builds the cart, re-sends each rejected coupon, then stores and shows the result. A failure
     * during the coupon step is only reported; the cart from createCart, or from the last
     * successful coupon call, is still stored and shown.
     */
    fun refreshCartWithCoupons() {
        this.scope.launch {
            try {
                this@CartPresenter.view?.setActive(true)

                var cart = this@CartPresenter.cartRepository.createCart()

                try {
                    val promotions = this@CartPresenter.promotionRepository.collectRejectedCoupons(cart)

                    if (promotions.isNotEmpty()) {
                        // Each rejected coupon is sent again, which takes it off the cart; the
                        // coupons that still hold stay. Every result replaces cart, so the last
                        // successful call wins.
                        for (couponId in promotions) {
                            cart = this@CartPresenter.cartRepository.applyCoupon(couponId)
                        }
                    }

                } catch (e: Throwable) {
                    ErrorUtils.report(e)
                }

                // The cart is stored and shown before enrichCart runs with the selected store. The
                // dialog type switches only after enrichCart returns.
                this@CartPresenter.cartRepository.setCart(cart)
                this@CartPresenter.view?.setActive(false)
                this@CartPresenter.view?.showCartResponse(cart)

                this@CartPresenter.productRepository.enrichCart(cart, this@CartPresenter.getSelectedStore(), false)

                this@CartPresenter.view?.showDialogType(OneCartViewType.ITEM_TYPE_ONE_CART_ITEMS)

            } catch (e: Throwable) {
                ErrorUtils.report(e)
                e.showError()
            } finally {
                this@CartPresenter.view?.setActive(false)
            }
        }
    }

    // ==================== GETTERS ====================

    fun getBreadcrumbs(): MutableList<Breadcrumb> {
        // Returns the presenter's own list, not a copy, so callers see every later refill.
        return this.breadcrumbs
    }

    fun getShoppingParams(): ShoppingTools {
        return this.shoppingParams
    }

    fun getSelectedStore(): StoreNew? {
        return this.selectedStore
    }

    fun getSelectedAddress(): UserAddress? {
        return this.selectedAddress
    }

    fun isAddressesLoaded(): Boolean {
        return this.addressesLoaded
    }

    // ==================== PRIVATE HELPER METHODS ====================

    /**
     * Broadcast cart update event to PurchaseFlowEventBus
     */
    private fun broadcastCartUpdate(cart: NewCartResponse?) {
        // Maps each line's itemUniqueId to its quantity, with a null quantity sent as 0; when an
        // id repeats, the last line wins. A null cart or null item list still posts the event with
        // an empty map.
        val quantityMap = HashMap<String?, Int>()

        if (cart != null) {
            val items = cart.items
            if (items != null) {
                for (item in items) {
                    quantityMap.put(item.itemUniqueId, item.quantity ?: 0)
                }
            }
        }

        val bundle = Bundle()
        bundle.putSerializable("extra_cart_quantity_map", quantityMap)

        PurchaseFlowEventBus.getInstance().post(PurchaseFlowEventBus.CartEvent("DID_UPDATE_CART", bundle))
    }

    /**
     * Only informs the user; callers carry on with their request either way. A null view skips the
     * check.
     */
    private fun checkInternetConnection() {
        val errorView = this.view

        if (errorView != null && !errorView.isNetworkAvailable()) {
            this.view?.showInfoRes(R.string.app_no_internet_connection_label)
        }
    }

    private suspend fun onCheckoutSuspend(cart: NewCartResponse, checkout: NewCheckoutResponse) {
        // The stock check sets each line's store/delivery flags, which the delivery search needs,
        // and shows the result.
        this.checkCartStockForAllAddedProducts(cart, checkout)
    }

    private fun checkoutCartResult(cart: NewCartResponse, checkout: NewCheckoutResponse) {
        this.view?.showCheckoutResult(checkout)
    }

    private fun onBreadcrumbsLoaded(list: List<Breadcrumb>?) {
        // A null emission leaves the current breadcrumbs unchanged.
        if (list != null) {
            this.breadcrumbs.clear()
            this.breadcrumbs.addAll(list)
        }
    }

    private fun onProductLoaded(shoppingToolsParams: ShoppingTools?, product: ProductResponseNew?) {
        this.view?.setActive(false)

        val items = product?.items
        val hasOneItem = items != null && items.size == 1

        // With exactly one article, it goes straight into the cart through addItemToCart. With
        // none, several, or a null product, the product goes to showStoreProduct instead.
        if (product != null && hasOneItem) {
            val article = product.items?.first()

            if (article != null) {
                val requestObject = AddItemToCartRequest().createRequestObject(product, article)
                this.addItemToCart(requestObject, article, shoppingToolsParams)
            }
        } else {
            this.view?.showStoreProduct(null, product, shoppingToolsParams)
        }
    }

    private fun onProductLoadError(e: Throwable?) {
        this.view?.setActive(false)
        e?.reportError()
        timber.log.Timber.tag("DATE_EXTENSION").e(e)
    }

    /**
     * Called from doOnSuccess, so it runs on the loading thread before the subscriber. An empty or
     * null list leaves selectedAddress and addressesLoaded as they were, but showSuccess is still
     * posted.
     */
    private fun onAddressesLoaded(list: List<UserAddress?>?) {
        // Check if addresses are not null or empty
        if (list != null && !list.isEmpty()) {
            this.addressesLoaded = true

            // Filter addresses by type == "SHIPPING"
            val matchingAddresses = ArrayList<UserAddress>()
            for (i in list.indices) {
                val currentAddress = list.get(i)
                if (currentAddress != null && currentAddress.type == "SHIPPING") {
                    matchingAddresses.add(currentAddress)
                }
            }

            // Pick the favorite shipping address, if any
            var defaultAddress: UserAddress? = null
            if (!matchingAddresses.isEmpty()) {
                // Only a shipping address flagged favorite is chosen. For example, two shipping
                // addresses with neither marked favorite gives null, clearing any earlier
                // selection.
                defaultAddress = matchingAddresses.firstOrNull { it.favorite == true }
            }

            this.selectedAddress = defaultAddress
            PurchaseFlowActivity.selectedAddress = defaultAddress

            // Only the shipping addresses are saved, replacing what the repository held.
            this.saveAddresses(matchingAddresses)
        }

        // This runs on the thread that loaded the addresses; the view is told on the main thread.
        this.schedulers.ui().scheduleDirect { this.view?.showSuccess() }
    }

    /**
     * A failed load clears the selection and still posts showSuccess, so the view gets the same
     * completion signal as after a successful load.
     */
    private fun onAddressesLoadError(e: Throwable?) {
        timber.log.Timber.e(e)
        this.selectedAddress = null
        PurchaseFlowActivity.selectedAddress = null
        this.schedulers.ui().scheduleDirect { this.view?.showSuccess() }
    }

    private fun onAddItemResponse(
        addItemToCartRequest: AddItemToCartRequest,
        article: ArticleNew,
        shoppingToolsParams: ShoppingTools?,
        response: NewCartResponse
    ) {
        this.view?.setActive(false)

        // The add counts as done only when the response has a cart id and at least one line.
        // Otherwise the whole addItemToCart flow runs again with the same request.
        val shouldAddImmediately = !response.cartId.isNullOrEmpty() && !response.items.isNullOrEmpty()

        if (shouldAddImmediately) {
            // The added line is found by itemUniqueId, tagged with the stored breadcrumbs and
            // logged as an add-to-cart event. After that, the cart is reloaded and the experiment
            // tracker is told.
            val item = response.items?.firstOrNull { it.itemUniqueId == addItemToCartRequest.itemUniqueId }
            if (item != null) {
                item.applyBreadcrumbsToNewCartItem(this.breadcrumbs)

                AnalyticsEvent.logCartEvent(
                    item,
                    0,
                    EventParams().apply {
                        type = EventType.ADD_TO_CART
                        shoppingTools = shoppingParams
                    }
                )
            }
            this.refreshCart()
            this.trackAddToCart(addItemToCartRequest, response)
        } else {
            this.addItemToCart(addItemToCartRequest, article, shoppingToolsParams)
        }
    }

    private fun onAddItemError(e: Throwable?) {
        this.view?.setActive(false)
        this.showErrorDescription(e)
    }

    /**
     * Same handling as onAddItemResponse, for the path that stores the cart id under the true
     * flag.
     */
    private fun onGuestAddItemResponse(
        addItemToCartRequest: AddItemToCartRequest,
        article: ArticleNew,
        shoppingToolsParams: ShoppingTools?,
        response: NewCartResponse
    ) {
        this.view?.setActive(false)

        val shouldAddImmediately = !response.cartId.isNullOrEmpty() && !response.items.isNullOrEmpty()

        if (shouldAddImmediately) {
            val item = response.items?.firstOrNull { it.itemUniqueId == addItemToCartRequest.itemUniqueId }
            if (item != null) {
                item.applyBreadcrumbsToNewCartItem(this.breadcrumbs)

                AnalyticsEvent.logCartEvent(
                    item,
                    0,
                    EventParams().apply {
                        type = EventType.ADD_TO_CART
                        shoppingTools = shoppingParams
                    }
                )
            }
            this.refreshCart()
            this.trackAddToCart(addItemToCartRequest, response)
        } else {
            this.addItemToCart(addItemToCartRequest, article, shoppingToolsParams)
        }
    }

    private fun onGuestAddItemError(e: Throwable?) {
        this.view?.setActive(false)
        this.showErrorDescription(e)
    }

    private fun saveAddresses(userAddresses: List<UserAddress>) {
        // The write runs on the io scheduler, and both outcomes are ignored. A failed save leaves
        // the in-memory selection in place and shows nothing.
        val disposable = Completable.fromAction { this.repository?.replaceAddresses(userAddresses) }
            .subscribeOn(this.schedulers.io())
            .observeOn(this.schedulers.ui())
            .subscribe(
                { noOpSuccess() },
                { throwable: Throwable? -> ignoreError(throwable) }
            )

        this.track(disposable)
    }

    /**
     * Reports only when the experiment tracker is enabled and the request has a product id. It
     * sends the request's own quantity together with the cart's total price and total quantity
     * from the add response.
     */
    private fun trackAddToCart(item: AddItemToCartRequest, cart: NewCartResponse) {
        val analytics = this.experimentManager
        if (analytics.isEnabled) {
            val cartItem = item.productId()
            if (cartItem != null) {
                val quantity = item.quantity
                val price = cart.priceInfo?.amount
                val totalQty = cart.quantity
                analytics.trackAddToCart(cartItem, quantity, price, totalQty)
            }
        }
    }

    /**
     * Sends the removed line's whole quantity, with the cart's price and quantity taken from the
     * removal response.
     */
    private fun trackRemoveFromCart(item: NewCartItem, cart: NewCartResponse) {
        val analytics = this.experimentManager
        if (analytics.isEnabled) {
            val cartItem = item.productId()
            if (cartItem != null) {
                val quantity = item.quantity
                val price = cart.priceInfo?.amount
                val totalQty = cart.quantity
                analytics.trackRemoveFromCart(cartItem, quantity, price, totalQty)
            }
        }
    }

    private fun combineWithAddresses(addresses: List<UserAddress>, cartResponse: NewCartResponse): NewCartResponse {
        return cartResponse
    }

    private fun onCartLoaded(response: NewCartResponse?) {
        this.view?.setActive(false)

        // A null cart, or one without lines, is passed to the view as null. The broadcast still
        // goes out with the original response, which posts an empty map.
        val hasItems = response != null && !response.items.isNullOrEmpty()

        if (hasItems) {
            this.view?.showCartResponse(response)
            this.broadcastCartUpdate(response)
        } else {
            this.view?.showCartResponse(null)
            this.broadcastCartUpdate(response)
        }
    }

    private fun onCartRefreshed(response: NewCartResponse?) {
        this.view?.setActive(false)

        val hasItems = response != null && !response.items.isNullOrEmpty()

        if (hasItems) {
            this.view?.showCartResponse(response)
            this.broadcastCartUpdate(response)
        } else {
            this.view?.showCartResponse(null)
            this.broadcastCartUpdate(response)
        }
    }

    /**
     * Shows the "error_description" of an HTTP error response and logs the error.
     */
    private fun showErrorDescription(throwable: Throwable?) {
        if (throwable is HttpException) {
            val errorBody = throwable.response()?.errorBody()
            // The error body can be read only once, so it is read here. A missing or non-JSON body
            // gives null and nothing is shown, but the error is still logged.
            val errorJson = try { JSONObject(errorBody?.string()) } catch (e: Exception) { null }

            if (errorJson != null && errorJson.has("error_description")) {
                this.view?.showMessage(errorJson.getString("error_description").toString())
            }
        }

        throwable?.printStackTrace()
        timber.log.Timber.e(throwable)
    }

    private fun onCartLoadError(throwable: Throwable?) {
        this.view?.setActive(false)
        this.showErrorDescription(throwable)
    }

    private fun onCartRefreshError(throwable: Throwable?) {
        this.view?.setActive(false)
        this.showErrorDescription(throwable)
    }

    /**
     * A null list is shown as an empty list.
     */
    private fun onRecommendationsLoaded(list: List<AssociatedProducts>?) {
        if (list != null) {
            this.view?.showAssociatedProducts(list)
        } else {
            this.view?.showAssociatedProducts(emptyList())
        }
    }

    private fun onRecommendationsError(throwable: Throwable?) {
        this.view?.showAssociatedProducts(emptyList())
        throwable?.reportError()
    }

    /**
     * Rebuilds every product's productImages from its SIGN_KIT images only, each with the size
     * suffix; for example, url x becomes x/sq/400x400/?format=auto. Products are changed in place
     * and the same list is returned. A product whose image loop throws keeps only the urls
     * gathered before the error.
     */
    private fun fetchAssociatedImages(list: List<AssociatedProducts>?): Single<List<AssociatedProducts>> {
        val products = list!!
        var n = 0

        while (n < products.size) {
            val imageUrls = ArrayList<String>()
            val currentProduct = products.get(n)

            if (currentProduct.imgUrls.isNotEmpty()) {
                try {
                    for (i in 0 until currentProduct.imgUrls.size) {
                        if (currentProduct.imgUrls.get(i).type == "SIGN_KIT") {
                            imageUrls.add(currentProduct.imgUrls.get(i).url + "/sq/400x400/?format=auto")
                        }
                    }
                } catch (e: Exception) {
                    e.reportError()
                    e.printStackTrace()
                }
            }

            products.get(n).productImages = imageUrls
            ++n
        }

        return Single.just(products)
    }

    /**
     * Acts only when the response has a cart id. The blank response built for an empty cart has
     * none, so nothing happens then. Otherwise the cart is reloaded and the removed line, tagged
     * with breadcrumbs, is shown with the cart shopping params.
     */
    private fun onCartItemRemoved(cart: NewCartItem, response: NewCartResponse) {
        this.view?.setActive(false)

        val cartIdValid = !response.cartId.isNullOrEmpty()

        if (cartIdValid) {
            this.refreshCart()
            cart.applyBreadcrumbsToNewCartItem(this.breadcrumbs)
            this.view?.showCartItem(cart, this.shoppingParams)
            this.trackRemoveFromCart(cart, response)
        }
    }

    private fun onCartItemRemoveError(throwable: Throwable?) {
        this.view?.setActive(false)
        this.showErrorDescription(throwable)
    }

    private fun onCouponApplied(response: NewCartResponse?) {
        this.view?.setActive(false)
        // Reloads the whole cart to pick up the coupon's effect on prices.
        this.refreshCart()
    }

    private fun onCouponError(throwable: Throwable?) {
        this.view?.setActive(false)

        // Same message rule as showErrorDescription, except that a missing body skips parsing
        // altogether.
        if (throwable is HttpException) {
            val errorBody = throwable.response()?.errorBody()
            var errorJson: JSONObject? = null
            if (errorBody != null) {
                val body = errorBody.string()
                if (body != null) {
                    errorJson = try { JSONObject(body) } catch (e: Exception) { null }
                }
            }

            if (errorJson != null && errorJson.has("error_description")) {
                this.view?.showMessage(errorJson.getString("error_description").toString())
            }
        }

        throwable?.printStackTrace()
        timber.log.Timber.e(throwable)
    }

    private fun onUpdateItemResponse(ref: ObjectRefHolder<ArticleNew?>, response: NewCartResponse?, cartItemId: String, item: NewCartItem?, updatedCart: NewCartResponse
    ) {
        this.view?.setActive(false)
        // The broadcast uses the server's updated cart, while the screen shows response, which
        // refreshCartItemAfterUpdate edited in place.
        this.broadcastCartUpdate(updatedCart)

        val cartIdValid = !updatedCart.cartId.isNullOrEmpty()
        val hasItems = !updatedCart.items.isNullOrEmpty()
        val shouldShowResponse = cartIdValid && hasItems

        // Nothing is shown, and ref is not cleared, unless the updated cart has both an id and
        // lines.
        if (shouldShowResponse) {
            val items = updatedCart.items
            if (items != null) {
                val updatedItem = items.firstOrNull { it.itemId == cartItemId }

                if (updatedItem != null) {
                    if (item != null) {
                        item.applyBreadcrumbsToNewCartItem(this.breadcrumbs)
                    }
                    updatedItem.applyBreadcrumbsToNewCartItem(this.breadcrumbs)
                }
            }

            ref.element = null
            this.view?.showCartResponse(response)
        }
    }

    private fun onUpdateItemError(ref: ObjectRefHolder<ArticleNew?>, throwable: Throwable?) {
        this.view?.setActive(false)

        ref.element = null
        // The cart is reloaded so the screen matches the server again, then the server's message
        // is shown.
        this.refreshCart()
        this.showErrorDescription(throwable)
    }

    private fun onNotifyMeResponse(onNotifyMeLabelUpdateListener: ((ArticleNew) -> Unit)?, article: ArticleNew?, response: Response<Void>
    ) {
        this.view?.setActive(false)

        // The label listener receives the article only on success. The subscription state passed
        // to the view is true only for status 208.
        if (response.isSuccessful) {
            if (onNotifyMeLabelUpdateListener != null) {
                onNotifyMeLabelUpdateListener(article!!)
            }
            this.view?.showSubscriptionState(response.code() == 208)
        } else {
            try {
                val errorBody = response.errorBody()
                val errorJson = JSONObject(errorBody?.string())
                // Failure bodies are read with the key errorDescription, not error_description as
                // the other handlers use. Parse errors are printed and reported.
                val errorDescription = errorJson.getString("errorDescription")
                this.view?.showError(errorDescription)
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorUtils.report(e)
            }
        }
    }

    private fun onNotifyMeError(throwable: Throwable?) {
        this.view?.setActive(false)
        timber.log.Timber.e(throwable)

        // Only HTTP errors carry a message for the user; other failures are just logged.
        if (throwable is HttpException) {
            try {
                val errorBody = throwable.response()?.errorBody()
                val errorJson = errorBody?.string().toString()
                val json = JSONObject(errorJson)
                val errorDescription = json.getString("errorDescription")
                this.view?.showError(errorDescription)
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorUtils.report(e)
            }
        }
    }

    private fun onCheckoutResponse(cart: NewCartResponse?, response1: NewCheckoutResponse?) {
        this.view?.setActive(false)

        // A null checkout response only clears the active state. Otherwise startCheckout runs the
        // stock check on the selected lines.
        if (response1 != null) {
            this.startCheckout(cart!!, response1)
        }
    }

    /**
     * When the error names the current cart id among the ids parsed from error_description, the
     * message lists the selected lines' names under the out-of-stock label, separated by a
     * newline. Otherwise, or when no names come back, the raw error_description is shown. An error
     * object with neither key shows nothing.
     */
    private fun onCheckoutError(cart: NewCartResponse?, context: Context, throwable: Throwable?) {
        this.view?.setActive(false)

        if (throwable is HttpException) {
            val errorBody = throwable.response()?.errorBody()
            val errorJson = errorBody?.string()
            val errorObject: JSONObject? = if (errorJson != null) try { JSONObject(errorJson) } catch (e: Exception) { null } else null

            if (errorObject != null) {
                // Check if error and error_description exist
                if (errorObject.has("error") && errorObject.has("error_description")) {
                    val invalidCartIds = ViewUtils.parseIds(errorObject.getString("error_description").toString())

                    // Determine the error message to display
                    val errorMessage: String

                    val hasInvalidCart = !invalidCartIds.isEmpty() && invalidCartIds.contains(cart?.cartId)
                    if (hasInvalidCart) {
                        var hasOutOfStockNames = false
                        val selectedItems = cart?.items?.filter { it.isSelected }
                        if (selectedItems != null) {
                            val itemNames = ScenarioUtils.joinItemNames(selectedItems)
                            if (itemNames != null && itemNames.length > 0) {
                                hasOutOfStockNames = true
                            }
                        }

                        errorMessage = if (hasOutOfStockNames) {
                            val itemsList = cart?.items?.filter { it.isSelected }
                            val itemText = if (itemsList != null) ScenarioUtils.joinItemNames(itemsList) else null
                            TextFormatter.formatPrefixed(context, R.string.app_alert_out_of_stock_label, itemText, "\n")
                        } else {
                            errorObject.getString("error_description").toString()
                        }
                    } else {
                        errorMessage = errorObject.getString("error_description").toString()
                    }

                    this.view?.showError(errorMessage)

                } else if (errorObject.has("error_description")) {
                    // Only error_description exists
                    val errorMessage = errorObject.getString("error_description").toString()
                    this.view?.showError(errorMessage)
                }
            }
        }

        throwable?.printStackTrace()
        timber.log.Timber.e(throwable)
    }

    /**
     * An empty cart yields a blank NewCartResponse, whose missing cart id makes onCartItemRemoved
     * do nothing. When the id is not found, null is returned, and RxJava turns a null from a
     * flatMap mapper into an error for onCartItemRemoveError.
     */
    private fun fetchCartItemDetails(cartItemId: String, cartInfo: NewCartResponse): Single<NewCartResponse>? {
        val hasItems = !cartInfo.items.isNullOrEmpty()
        if (hasItems) {
            val items = cartInfo.items ?: return null
            val removedItem = items.firstOrNull { it.itemId == cartItemId }
            if (removedItem != null) {
                val repository = this.repository
                if (repository != null) {
                    return repository.removeCartItem(this.accessToken ?: "", removedItem.itemId)
                }
            }
            return null
        }

        return Single.just(NewCartResponse())
    }

    /**
     * Runs inside a flatMap on the io scheduler, so blockingGet waits there for the category list.
     * Names are joined by stripping the brackets from the list's toString: [Shoes, Running]
     * becomes Shoes, Running, and no categories gives an empty string. Brackets inside a name are
     * removed too.
     */
    private fun buildBreadcrumb(ref: BreadcrumbHolder, shoppingToolsParams: ShoppingTools?,
        productResponseNew: ProductResponseNew): Single<ProductResponseNew> {
        val categoryResponse = this.repository?.getSuperModelBreadcrumbs(productResponseNew.superModelId)?.blockingGet()

        val categoryNames = ArrayList<String>()

        if (categoryResponse != null) {
            for (item in categoryResponse) {
                val name = item.name
                if (name != null) {
                    categoryNames.add(name)
                }
            }
        }

        val breadcrumb = Breadcrumb()
        // A missing model id becomes an empty string, so all such crumbs share one key when
        // loadProductBreadcrumbs removes duplicates.
        breadcrumb.modelId = productResponseNew.modelId ?: ""
        breadcrumb.superModelId = productResponseNew.superModelId
        breadcrumb.categories = categoryNames.toString().replace("[", "").replace("]", "")
        breadcrumb.origin = shoppingToolsParams?.origin
        breadcrumb.detail = shoppingToolsParams?.detail
        breadcrumb.label = shoppingToolsParams?.label

        ref.element = breadcrumb

        return Single.just(productResponseNew)
    }

    /**
     * Uses only the first article's media. SIGN_KIT and PRODUCT images become product images and
     * CONTEXT images become context images, both with the size suffix, while videos are copied as
     * they are. An image or video error is reported and keeps what was collected so far. All three
     * lists replace the product's previous values, even when empty.
     */
    private fun loadProductImagesAndStock(productResponseNew: ProductResponseNew): Single<ProductResponseNew> {
        val videoUrls = ArrayList<String>()
        val imageUrls = ArrayList<String>()
        val contextImageUrls = ArrayList<String>()

        val items = productResponseNew.items

        if (!items.isNullOrEmpty()) {
            val article = items.get(0)

            try {
                val imageList = article.getImageList()

                if (!imageList.isNullOrEmpty()) {
                    for (k in imageList.indices) {
                        val type = imageList.get(k).type

                        if (type == "SIGN_KIT" || type == "PRODUCT") {
                            imageUrls.add(imageList.get(k).url + "/sq/400x400/?format=auto")
                        } else if (type == "CONTEXT") {
                            contextImageUrls.add(imageList.get(k).url + "/sq/400x400/?format=auto")
                        }
                    }
                }
            } catch (e: Exception) {
                e.reportError()
            }

            try {
                val videoList = article.getVideoList()

                if (!videoList.isNullOrEmpty()) {
                    for (l in videoList.indices) {
                        videoUrls.add(videoList.get(l).url)
                    }
                }
            } catch (e: Exception) {
                e.reportError()
            }
        }

        productResponseNew.videos = videoUrls
        productResponseNew.productImages = imageUrls
        productResponseNew.contextImages = contextImageUrls

        val hasSellerName = !productResponseNew.sellerName.isNullOrEmpty()

        // A blank seller name falls back to the first article's partner name.
        if (!hasSellerName) {
            if (!productResponseNew.items.isNullOrEmpty()) {
                productResponseNew.sellerName = productResponseNew.items?.get(0)?.partnerName
            }
        }

        // Blocks the io thread until the availability check for all articles returns.
        runBlocking {
            this@CartPresenter.cartProductRepositoryFetch(productResponseNew)
        }

        return Single.just(productResponseNew)
    }

    private suspend fun cartProductRepositoryFetch(productResponseNew: ProductResponseNew): Boolean {
        // Get items or empty list if null
        val itemsList = productResponseNew.items ?: emptyList()
        // A null article list is checked as an empty list.
        return availabilityRepository.checkAvailability(itemsList)
    }

    /**
     * Enriches the updated line the same way enrichCartItemsAfterSave does for a whole cart,
     * blocking for the product and its colour products, then swaps the line into response. The
     * line is matched by the original item's itemId; with no match, nothing is enriched or swapped
     * and the updated cart is returned as it came.
     */
    private fun refreshCartItemAfterUpdate(item: NewCartItem?, response: NewCartResponse?, cartUpdatedItem: NewCartResponse): Single<NewCartResponse> {
        val hasCartItems = !cartUpdatedItem.items.isNullOrEmpty()
        if (!hasCartItems) return Single.just(cartUpdatedItem)

        val updatedItem = cartUpdatedItem.items?.firstOrNull { it.itemId == item?.itemId }

        updatedItem?.toSetOnDefault()

        // A line without a model id is looked up with an empty string.
        val productData = this.repository?.getProductByModelId(updatedItem?.additionalAttributes?.modelId ?: "")?.blockingGet()

        if (productData != null) {
            val productImages = ArrayList<String>()
            val items = productData.items

            if (!items.isNullOrEmpty()) {
                val firstItem = items.first()

                try {
                    val imageList = firstItem.getImageList()

                    if (!imageList.isNullOrEmpty()) {
                        for (i in imageList.indices) {
                            val type = imageList.get(i)?.type

                            if (type == "SIGN_KIT" || type == "PRODUCT") {
                                productImages.add("${imageList.get(i)?.url}/sq/400x400/?format=auto")
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    e.reportError()
                }
            }

            productData.productImages = productImages

            if (updatedItem != null) {
                val colorOptionsList = ArrayList<ProductResponseNew.ColorOptions>()

                // The colour list starts with the line's own model and variant, then adds the
                // product's colour options with duplicate model ids removed among them.
                val currentColorOption = ProductResponseNew.ColorOptions()
                currentColorOption.modelId = productData.modelId
                currentColorOption.variant = updatedItem.additionalAttributes?.variation
                currentColorOption.color = null
                currentColorOption.imgUrls = null

                colorOptionsList.add(0, currentColorOption)

                val productColorOptions = productData.colorOptions
                    ?.distinctBy { it.modelId }
                    ?: emptyList()

                colorOptionsList.addAll(productColorOptions)

                updatedItem.colorsList = colorOptionsList
                updatedItem.sizeList = productData.items
                updatedItem.images = productData.productImages

                val sizeList = updatedItem.sizeList

                if (sizeList != null) {
                    // The line's current size is the article with the same itemUniqueId; without a
                    // match, userSelectedSize keeps its earlier value.
                    val selectedSizeItem = sizeList.firstOrNull { it.itemUniqueId == updatedItem.itemUniqueId }
                    if (selectedSizeItem != null) {
                        updatedItem.userSelectedSize = selectedSizeItem
                    }
                }

                if (!updatedItem.colorsList.isNullOrEmpty()) {
                    // One blocking request covers every colour; options without a model id are
                    // requested as empty strings.
                    val colorProducts = this.repository?.getProductsByModelIds(updatedItem.colorsList?.map { it.modelId ?: "" })?.blockingGet()

                    if (!colorProducts.isNullOrEmpty()) {
                        for (colorProduct in colorProducts) {
                            // stock is checked for the colour's sizes, plus the product's own sizes for its own colour
                            val articles = ArrayList<ArticleNew>()
                            articles.addAll(colorProduct.items ?: emptyList())
                            if (colorProduct.modelId == productData.modelId) {
                                articles.addAll(productData.items ?: emptyList())
                            }

                            runBlocking {
                                availabilityRepository.checkAvailability(articles)
                            }

                            val colorOptionItem = updatedItem.colorsList?.firstOrNull { it.modelId == colorProduct.modelId }
                            if (colorOptionItem != null) {
                                // A colour is marked in stock when any of its articles has the
                                // selected size with quantity above zero. For example, with M
                                // selected, a colour offering M at 0 is kept but marked false,
                                // while a colour with only S and L is removed below.
                                colorOptionItem.hasStockAvailableForSize = colorProduct.items?.any { article ->
                                    article.itemSize == updatedItem.userSelectedSize?.itemSize && article.availablQuantity > 0
                                } ?: false
                            }

                            if (!colorProduct.items.isNullOrEmpty()) {
                                val selectedSizeItem = colorProduct.items?.firstOrNull { it.itemSize == updatedItem.userSelectedSize?.itemSize }
                                if (selectedSizeItem == null) {
                                    // drop colours that do not offer the selected size
                                    val colorsListCopy = updatedItem.colorsList
                                    val index: Int? = if (colorsListCopy != null) {
                                        colorsListCopy.indexOf(updatedItem.colorsList?.firstOrNull { it.modelId == colorProduct.modelId })
                                    } else {
                                        null
                                    }

                                    val mutableColorsList = updatedItem.colorsList?.toMutableList()
                                    if (mutableColorsList != null) {
                                        mutableColorsList.removeAt(index!!)
                                    }

                                    updatedItem.colorsList = mutableColorsList
                                }
                            }
                        }
                    }
                }
            }
        }

        if (updatedItem != null && response != null) {
            val responseItems = response.items
            if (responseItems != null) {
                val originalItem = responseItems.firstOrNull { it.itemId == item?.itemId }

                // The enriched item replaces the original at the same index in the pre-update
                // cart, because onUpdateItemResponse shows that cart (response), not updatedCart.
                if (originalItem != null) {
                    val items = response.items
                    if (items != null) {
                        val index = items.indexOf(originalItem)
                        response.items = items.toMutableList().apply {
                            removeAt(index)
                            add(index, updatedItem)
                        }
                    }
                }
            }
        }

        return Single.just(cartUpdatedItem)
    }

    private fun fetchProductForSizeUpdate(ref: ObjectRefHolder<ArticleNew?>, articleToPost: ArticleNew?, alreadySelectedSize: String?,
        existingQty: Int, cartItemId: String, productResult: ProductResponseNew
    ): Single<NewCartResponse>? {
        val productImages = ArrayList<String>()
        val items = productResult.items

        if (!items.isNullOrEmpty()) {
            val firstItem = items.first()

            try {
                val imageList = firstItem?.getImageList()

                if (!imageList.isNullOrEmpty() && firstItem != null) {
                    for (i in imageList.indices) {
                        val type = imageList.get(i)?.type

                        if (type == "SIGN_KIT" || type == "PRODUCT") {
                            productImages.add("${imageList.get(i)?.url}/sq/400x400/?format=auto")
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorUtils.report(e)
            }
        }

        productResult.productImages = productImages

        runBlocking {
            availabilityRepository.checkAvailability(productResult.items ?: emptyList())
        }

        // The target article is the one being posted, matched by itemUniqueId. Without one, it is
        // the article of the previous size, or, with no previous size, the first article in stock.
        // No match leaves ref empty and sends null ids in the body.
        ref.element = when {
            articleToPost == null -> {
                val productItems = productResult.items
                if (alreadySelectedSize != null) {
                    productItems?.firstOrNull { it.itemSize == alreadySelectedSize }
                } else {
                    productItems?.firstOrNull { it.availablQuantity > 0 }
                }
            }
            else -> {
                productResult.items?.firstOrNull { it.itemUniqueId == articleToPost.itemUniqueId }
            }
        }

        // For example, previous size M with 5 in the cart and 3 in stock shows a conflict with a
        // maximum of 3 on the ui thread, and the body below sends quantity 3.
        if (alreadySelectedSize != null && (ref.element?.availablQuantity ?: 0) >= 1) {
            if (existingQty > (ref.element?.availablQuantity ?: 0)) {
                val maxQuantity = (ref.element?.availablQuantity ?: 0).toString()
                this.schedulers.ui().scheduleDirect { this.view?.showSizeConflict(alreadySelectedSize, maxQuantity) }
            }
        }

        val body = JsonObject()
        body.addProperty("fulfiller_id", ref.element?.oneFFAvailabilityFulfillerId)
        body.addProperty("seller_id", ref.element?.oneFFAvailabilitySellerId)
        body.addProperty("sku_id", ref.element?.oneFFAvailabilitySkuId)
        body.addProperty("option_id", ref.element?.oneFFAvailabilityOptionId)
        body.addProperty("price_id", ref.element?.oneFFAvailabilityPriceId)
        body.addProperty("name", productResult.webLabel)

        // the quantity is capped by the stock and falls to 0 when nothing is available
        var quantity = existingQty
        if ((ref.element?.availablQuantity ?: 0) >= 1) {
            if (quantity > (ref.element?.availablQuantity ?: 0)) {
                quantity = ref.element?.availablQuantity ?: 0
            }
        } else {
            quantity = 0
        }
        body.addProperty("quantity", quantity)

        // The attributes are rebuilt from the product and the chosen article, so they describe the
        // new size.
        val additionalAttributes = AddItemToCartAdditionalAttributes()
            .getAdditionalAttributeObject(productResult, ref.element)

        body.add("additional_attributes", additionalAttributes.toJsonObject())

        return this.repository?.updateCartItem(this.accessToken ?: "", cartItemId, body)
    }

    private fun fetchCartForNoCartId(hasNoCartId: Boolean): Single<NewCartResponse>? {
        return this.repository?.getCart(this.accessToken ?: "")
    }

    /**
     * Stores the cart id under the true flag only when it is not blank, then fetches the cart
     * again for the add step.
     */
    private fun saveGuestCartIdAndFetch(newCartId: NewCartResponse): Single<NewCartResponse>? {
        val cartIdValid = !newCartId.cartId.isNullOrEmpty()

        if (cartIdValid) {
            this.repository?.appPreferences?.setOneCartId(true, newCartId.cartId)
        }

        return this.repository?.getCart(this.accessToken ?: "")
    }

    private fun addItemToGuestCart(addItemToCartRequest: AddItemToCartRequest, cart: NewCartResponse): Single<NewCartResponse>? {
        this.repository?.appPreferences?.setOneCartId(true, cart.cartId)

        // The single request is wrapped in a one-element list for addItemsToCart.
        return this.repository?.addItemsToCart(
            this.accessToken ?: "",
            listOf(addItemToCartRequest)
        )
    }

    private fun addItemToCartWithResponse(addItemToCartRequest: AddItemToCartRequest, cart: NewCartResponse): Single<NewCartResponse>? {
        this.repository?.appPreferences?.setOneCartId(false, cart.cartId)

        return this.repository?.addItemsToCart(
            this.accessToken ?: "",
            listOf(addItemToCartRequest)
        )
    }

    /**
     * A blank cart id is not stored, leaving any earlier id in place; the cart is fetched either
     * way.
     */
    private fun saveCartIdAndFetch(newCartId: NewCartResponse): Single<NewCartResponse>? {
        val cartIdValid = !newCartId.cartId.isNullOrEmpty()

        if (cartIdValid) {
            this.repository?.appPreferences?.setOneCartId(false, newCartId.cartId)
        }

        return this.repository?.getCart(this.accessToken ?: "")
    }

    private fun saveCartIdAndFetchFlagged(newCart: NewCartResponse): Single<NewCartResponse>? {
        val cartIdValid = !newCart.cartId.isNullOrEmpty()

        if (cartIdValid) {
            this.repository?.appPreferences?.setOneCartId(true, newCart.cartId)
        }

        return this.repository?.getCart(accessToken ?: "")
    }

    private fun enrichCartItems(cart: NewCartResponse): Single<NewCartResponse> {
        return this.enrichCartItemsAfterSave(cart, guestCart = true)
    }

    /**
     * Fills cart items with images, colour options, sizes and stock. The guest cart requires a model id
     * on every item and refreshes stock only for the item's own model.
     */
    private fun enrichCartItemsAfterSave(cart: NewCartResponse, guestCart: Boolean = false): Single<NewCartResponse> {
        val hasItems = !cart.items.isNullOrEmpty()

        if (!hasItems) {
            return Single.just(cart)
        }

        cart.items?.forEach { it.toSetOnDefault() }

        // All model ids go in one blocking request. In guest mode, a line without a model id
        // throws at the !! and the chain ends in its error callback.
        val productResponses = this.repository?.let { repository ->
            val modelIds = cart.items?.map {
                if (guestCart) it.additionalAttributes?.modelId!! else it.additionalAttributes?.modelId ?: ""
            }
            repository.getProductsByModelIds(modelIds)?.blockingGet()
        }

        if (!productResponses.isNullOrEmpty()) {
            for (product in productResponses) {
                val productImages = ArrayList<String>()
                val items = product.items
                if (!items.isNullOrEmpty()) {
                    val firstItem = items.first()
                    try {
                        val imageList = firstItem?.getImageList()
                        if (!imageList.isNullOrEmpty() && firstItem != null) {
                            for (i in imageList.indices) {
                                val type = imageList.get(i)?.type
                                if (type == "SIGN_KIT" || type == "PRODUCT") {
                                    productImages.add("${imageList.get(i)?.url}/sq/400x400/?format=auto")
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        e.reportError()
                    }
                }

                product.productImages = productImages

                // Each product is applied to every cart line of the same model, so two sizes of
                // one model both get the same images, sizes and colours.
                val cartSubItems = cart.items?.filter { it.additionalAttributes?.modelId == product.modelId }
                if (cartSubItems != null) {
                    for (item in cartSubItems) {
                        val colorOptionsList = ArrayList<ProductResponseNew.ColorOptions>()

                        val currentColorOption = ProductResponseNew.ColorOptions()
                        currentColorOption.modelId = product.modelId
                        currentColorOption.variant = item.additionalAttributes?.variation
                        currentColorOption.color = null
                        currentColorOption.imgUrls = null

                        colorOptionsList.add(0, currentColorOption)

                        val colorOptions = product.colorOptions?.distinctBy { it.modelId } ?: emptyList()
                        colorOptionsList.addAll(colorOptions)

                        item.colorsList = colorOptionsList
                        item.sizeList = product.items
                        item.images = product.productImages

                        val sizeList = item.sizeList
                        if (sizeList != null) {
                            val selectedSizeItem = sizeList.firstOrNull { it.itemUniqueId == item.itemUniqueId }
                            if (selectedSizeItem != null) {
                                item.userSelectedSize = selectedSizeItem
                            }
                        }

                        if (!item.colorsList.isNullOrEmpty()) {
                            val colorProducts = this.repository?.getProductsByModelIds(item.colorsList?.map { it.modelId ?: "" })?.blockingGet()

                            if (!colorProducts.isNullOrEmpty()) {
                                for (colorProduct in colorProducts) {
                                    // Guest carts check stock only for the line's own model; other
                                    // carts check every colour. For the own model, matched
                                    // quantities are copied into product.items, which is the same
                                    // list the line holds as sizeList.
                                    if (!guestCart || colorProduct.modelId == product.modelId) {
                                        runBlocking {
                                            availabilityRepository.checkAvailability(colorProduct.items ?: emptyList())
                                            if (colorProduct.modelId == product.modelId) {
                                                product.items?.forEach { article ->
                                                    val stockArticle = colorProduct.items?.firstOrNull { it.itemUniqueId == article.itemUniqueId }
                                                    if (stockArticle != null) {
                                                        article.availablQuantity = stockArticle.availablQuantity
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    val colorOptionItem = item.colorsList?.firstOrNull { it.modelId == colorProduct.modelId }
                                    if (colorOptionItem != null) {
                                        // A colour counts as in stock when one of its articles has
                                        // the line's selected size and a quantity above zero.
                                        colorOptionItem.hasStockAvailableForSize = colorProduct.items?.any { article ->
                                            article.itemSize == item.userSelectedSize?.itemSize && article.availablQuantity > 0
                                        } ?: false
                                    }

                                    if (!colorProduct.items.isNullOrEmpty()) {
                                        val selectedSizeItem = colorProduct.items?.firstOrNull { it.itemSize == item.userSelectedSize?.itemSize }
                                        if (selectedSizeItem == null) {
                                            // drop colours that do not offer the selected size
                                            val colorsListCopy = item.colorsList
                                            val index: Int? = if (colorsListCopy != null) {
                                                colorsListCopy.indexOf(item.colorsList?.firstOrNull { it.modelId == colorProduct.modelId })
                                            } else {
                                                null
                                            }

                                            val mutableColorsList = item.colorsList?.toMutableList()
                                            if (mutableColorsList != null) {
                                                mutableColorsList.removeAt(index!!)
                                            }

                                            item.colorsList = mutableColorsList
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return Single.just(cart)
    }

    private fun noOpSuccess() {
        // No-op
    }

    private fun ignoreError(throwable: Throwable?) {
        // No-op
    }

    /**
     * A token never stamped gets lastTokenCollected set to now plus tokenExpire seconds, in
     * milliseconds; for example, tokenExpire 3600 stamps one hour ahead. The token is saved as
     * JSON, then the cart is fetched.
     */
    private fun persistGuestToken(guestToken: AuthTokenResponse): Single<NewCartResponse>? {
        val appPreferences = this.repository?.appPreferences

        if (appPreferences != null) {
            val gson = Gson()

            if (guestToken.lastTokenCollected == 0L) {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.SECOND, guestToken.tokenExpire.toInt())
                guestToken.lastTokenCollected = calendar.timeInMillis
            }

            appPreferences.guestToken = gson.toJson(guestToken)
        }

        return this.repository?.getCart(this.accessToken ?: "")
    }

    private fun saveGuestToken(guestToken: AuthTokenResponse): Single<NewCartResponse>? {
        return persistGuestToken(guestToken)
    }

    /**
     * A stored token is parsed back from the JSON written by persistGuestToken, without a network
     * call.
     */
    private fun loadGuestTokenOrStored(shouldFetchFromApi: Boolean): Single<AuthTokenResponse>? {
        return if (shouldFetchFromApi) {
            this.repository?.getAuthToken()
        } else {
            val gson = Gson()
            val guestTokenJson = this.repository?.appPreferences?.guestToken
            Single.just(gson.fromJson(guestTokenJson, AuthTokenResponse::class.java))
        }
    }

    /**
     * Behaves exactly like loadGuestTokenOrStored.
     */
    private fun loadGuestTokenIfNeeded(shouldFetchFromApi: Boolean): Single<AuthTokenResponse>? {
        return if (shouldFetchFromApi) {
            this.repository?.getAuthToken()
        } else {
            val gson = Gson()
            val guestTokenJson = this.repository?.appPreferences?.guestToken
            Single.just(gson.fromJson(guestTokenJson, AuthTokenResponse::class.java))
        }
    }

    /**
     * Decides for each selected line with a chosen size whether it is served from store stock,
     * delivery stock or neither. It copies that onto the checkout order lines by itemUniqueId and
     * shows the checkout if any line has stock. Lines without a chosen size are left out.
     * Everything runs in runCatching; any failure clears the active state, shows the error message
     * or a default, and is reported together with the checkout as JSON.
     */
    private suspend fun checkCartStockForAllAddedProducts(
            response: NewCartResponse,
            checkoutResponse: NewCheckoutResponse
        ) =
            runCatching {

                val articleToBeChecked =
                    response.items
                        ?.filter { it.isSelected && it.userSelectedSize != null }
                // mapNotNull drops nothing here, because the filter kept only lines with a size.
                // So articleInCart[i] is always the size of articleToBeChecked[i], which the index
                // loops below rely on.
                val articleInCart = articleToBeChecked?.mapNotNull { it.userSelectedSize }

                if (articleToBeChecked != null && articleInCart != null) {
                    // make all availability to 0 first to take override effect
                    articleInCart.forEach { it.availablQuantity = 0 }

                    // check store availability first
                    if (isPaymentEnabled() && isInsideStore()) {



                        // This store step runs only when payment is enabled inside a store. A line
                        // whose size shows stock is marked store-only and skipped by the delivery
                        // step.
                        availabilityRepository.checkAvailability(articleInCart, true)


                        articleInCart.indices.forEach { index ->
                            val current = articleInCart[index]

                            articleToBeChecked[index].let {
                                if (current.availablQuantity > 0) {
                                    it.hasDeliveryStock = false
                                    it.hasStoreStock = true
                                    return@let
                                }
                            }
                        }
                    }

                    // now check availability for delivery article
                    val remainingArticles = articleToBeChecked.filter { !it.hasStoreStock }

                    // Lines already served from the store are excluded. remainingArticles and
                    // deliveryArticles share indices for the same reason as the store step.
                    val deliveryArticles = remainingArticles.mapNotNull { it.userSelectedSize }

                    if (deliveryArticles.isNotEmpty()) {
                        // ask user; without a view the check goes on
                        val isApproved =
                            view?.awaitUserDecision() ?: true

                        if (isApproved) {
                            availabilityRepository.checkAvailability(deliveryArticles)

                            deliveryArticles.indices.forEach { index ->
                                remainingArticles[index].let {
                                    // A line has delivery stock when its quantity fits the
                                    // available amount; for example, quantity 3 with 2 available
                                    // sets both flags false. A null quantity counts as 0 and
                                    // always fits.
                                    if ((it.quantity ?: 0) <= (it.userSelectedSize?.availablQuantity ?: 0)) {
                                        it.hasDeliveryStock = true
                                        it.hasStoreStock = false
                                        return@let
                                    }
                                    it.hasDeliveryStock = false
                                    it.hasStoreStock = false
                                }
                            }
                        } else {
                            // Declining ends the check with only the active state cleared, and no
                            // checkout is shown.
                            view?.setActive(active = false)
                            return@runCatching
                        }
                    }

                    // Flags, images and size are copied to order lines with the same itemUniqueId;
                    // order lines without a match keep their own values.
                    val checkoutResponseLocalItems = checkoutResponse.order?.items

                    articleToBeChecked.forEach { item ->
                        checkoutResponseLocalItems?.firstOrNull {
                            it.itemUniqueId == item.itemUniqueId
                        }?.let {
                            it.hasStoreStock = item.hasStoreStock
                            it.hasDeliveryStock = item.hasDeliveryStock
                            it.images = item.images
                            it.userSelectedSize = item.userSelectedSize
                        }
                    }
                }

                view?.setActive(active = false)

                // For example, an order whose lines all have both flags false gets the
                // not-available message instead of the checkout.
                val hasStock =
                    checkoutResponse.order?.items?.any { item ->
                        item.hasStoreStock || item.hasDeliveryStock
                    } ?: false

                if (hasStock) {
                    view?.showCheckoutResult(checkoutResponse)
                } else {
                    view?.showInfoRes(
                        R.string.app_not_available_label
                    )
                }
            }.fold(
                onSuccess = {},
                onFailure = {
                    view?.setActive(false)
                    it.withErrorDescription { message, _ ->
                        view?.showMessageOrDefault(
                            message =
                            message,
                            defaultResId = R.string.app_something_went_wrong_label
                        )
                    }

                    ResourceException("checkStockForAllAddedProducts: ${Gson().toJson(checkoutResponse)}",cause = it).reportError()

                }
            )
}


/**
 * Mutable box that carries the Breadcrumb built inside loadProductBreadcrumbs' chain to its
 * subscriber.
 */
data class BreadcrumbHolder(var element: Breadcrumb? = null)
/**
 * Generic mutable box that updateCartItemSize uses to pass the chosen article between chain steps;
 * both of its callbacks clear it.
 */
data class ObjectRefHolder<T>(var element: T? = null)
