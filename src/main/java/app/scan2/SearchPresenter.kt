package app.scan2

import android.location.Location
import android.os.Bundle
import app.analytics.StatsigTracker
import app.base.BasePresenter
import app.util.buildStockRequests
import app.util.countAvailableArticles
import io.reactivex.Single
import scheduler.SchedulerProvider
import sg.torrodex.app.App
import sg.torrodex.app.common.data.dto.AddItemToCartRequest
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.repo.ShopRepository
import timber.log.Timber

/**
 * Presenter of the home scan screen: turns scanned codes into a product page (QR) or a cart line
 * (linear barcode), and shows the store nearest to the user's location.
 */
class SearchPresenter(
    view: CheckoutNavigator?,
    private val schedulers: SchedulerProvider,
    repository: ShopRepository?,
    private val experimentManager: StatsigTracker
) : BasePresenter<CheckoutNavigator, ShopRepository>(view, repository) {

    private var screenName: String? = null

    fun setScreenName(screenName: String?) {
        this.screenName = screenName
    }

    /**
     * The store id read from a QR code: the user is inside that store.
     */
    fun setStoreId(storeId: String?) {
        if (!storeId.isNullOrEmpty()) repository?.getAppPreferences()?.insideStore = storeId
    }

    fun isLoading(): Boolean = stateSubject.value == RequestState.LOADING

    fun setRequestState(requestState: RequestState) {
        stateSubject.accept(requestState)
    }

    /**
     * The permission description dialog is shown once; after it the system request comes directly.
     */
    fun requestLocationPermission() {
        if (repository?.getAppPreferences()?.isPermissionDescShown == true) view?.showAddressForm()
        else view?.refreshCart()
    }

    fun onPermissionDialogClosed() {
        repository?.getAppPreferences()?.setPermissionDescShown()
    }

    /**
     * Shows the store saved as the current one, if any.
     */
    fun start() {
        val storeCode = getStoreCode()
        if (storeCode.isNullOrEmpty()) return
        val repo = repository ?: return
        track(
            repo.getStore(storeCode)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ store -> view?.selectShippingMethod(store.name) }, { Timber.tag(TAG).e(it) })
        )
    }

    fun loadWithoutLocation() {
        onLocationResult(null)
    }

    fun saveLocation(location: Location) {
        repository?.getAppPreferences()?.let {
            it.latitude = location.latitude.toString()
            it.longitude = location.longitude.toString()
        }
    }

    /**
     * Without a location the view shows the detection error; with one it shows the nearest store.
     */
    fun onLocationResult(location: Location?) {
        val repo = repository
        if (location == null || repo == null) {
            setRequestState(RequestState.IDLE)
            view?.selectShippingMethod(null)
            return
        }
        setRequestState(RequestState.LOADING)
        track(
            repo.getAllStores()
                .map { stores -> nearestStoreName(stores, location) }
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ name ->
                    setRequestState(RequestState.COMPLETE)
                    view?.selectShippingMethod(name)
                }, { error ->
                    Timber.tag(TAG).e(error)
                    setRequestState(RequestState.IDLE)
                    view?.selectShippingMethod(null)
                })
        )
    }

    private fun nearestStoreName(stores: List<StoreNew>, location: Location): String {
        val distance = FloatArray(1)
        return stores.filter { it.address?.latitude != null && it.address?.longitude != null }
            .minByOrNull {
                Location.distanceBetween(
                    location.latitude, location.longitude,
                    it.address!!.latitude!!, it.address!!.longitude!!, distance
                )
                distance[0]
            }?.name ?: ""
    }

    /**
     * A QR code opens the product page of its model; a linear barcode adds the article with that
     * EAN (found by the GS1 code's product id, else by the EAN) to the cart.
     */
    fun fetchProduct(eanCode: String?, modelCode: String?, productId: String?, isQrCode: Boolean, bundle: Bundle?) {
        val repo = repository ?: return
        val modelId = if (isQrCode) modelCode else productId?.ifEmpty { null } ?: eanCode ?: modelCode
        if (modelId.isNullOrEmpty()) {
            view?.showScanError()
            return
        }
        view?.showLoading()
        if (isQrCode) {
            track(
                repo.getProductByModel(modelId)
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.ui())
                    .subscribe({ product ->
                        view?.hideLoading()
                        repo.setProductForActivity(modelId, product)
                        experimentManager.trackPdpView(product.modelId, product.webLabel, null, null)
                        view?.restoreState(bundle)
                    }, { error ->
                        Timber.tag(TAG).e(error, "%s", screenName)
                        view?.hideLoading()
                        view?.showScanError()
                    })
            )
            return
        }
        val token = accessToken ?: ""
        var request: AddItemToCartRequest? = null
        track(
            repo.getProductByModel(modelId)
                .flatMap { product ->
                    val article = product.items?.firstOrNull { it.ean == eanCode }
                        ?: return@flatMap Single.error(NoSuchElementException("No article with EAN $eanCode"))
                    // The cart line's picture: the article's product and sign-kit images, as the product page keeps them.
                    product.productImages = ArrayList(article.getImageList().filter { it.type == "SIGN_KIT" || it.type == "PRODUCT" }
                        .map { it.url + "/sq/400x400/?format=auto" })
                    val prefs = repo.getAppPreferences()
                    // The stock check gives the article the sku, option and price ids that the cart line takes.
                    repo.apiService.addStockCheck(buildStockRequests(false, false, prefs.latitude, prefs.longitude, App.radius, listOf(article)))
                        .flatMap { stock ->
                            listOf(article).countAvailableArticles(stock, false, null)
                            request = AddItemToCartRequest().createRequestObject(product, article)
                            repo.getCart(token)
                        }
                }
                .flatMap { cart ->
                    repository?.getAppPreferences()?.setOneCartId(isLoggedIn(), cart.cartId)
                    repo.addItemsToCart(token, listOf(request!!))
                }
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ cart ->
                    view?.hideLoading()
                    val item = cart.items?.firstOrNull { it.skuId == request?.skuId }
                    if (experimentManager.isEnabled) {
                        experimentManager.trackAddToCart(modelId, 1, cart.priceInfo?.amount, cart.quantity)
                    }
                    view?.showError(item?.name ?: request?.name.orEmpty(), (item?.quantity ?: 1).toString())
                }, { error ->
                    Timber.tag(TAG).e(error, "%s", screenName)
                    view?.hideLoading()
                    view?.showScanError()
                })
        )
    }

    companion object {
        private val TAG = SearchPresenter::class.java.simpleName
    }
}
