/*
 * Presenter for a product details screen. loadProduct fetches a product by model id on the io
 * scheduler and sorts its additional properties and first item's media into the lists the screen
 * reads. On the UI scheduler it then saves the product under a section and passes it to
 * loadStoreForProduct. That method looks up the store whose id is kept in preferences and shows
 * the details with that store, or with none. getAssociatedProducts runs separately in a coroutine
 * and builds image URLs for related products. Rx subscriptions are handed to track.
 */
package sg.torrodex.app.home.productDetails

import io.reactivex.disposables.Disposable
import app.base.BasePresenter
import app.log.capture
import app.extensions.isNotNullOrEmpty
import logging.Logger
import scheduler.SchedulerProvider
import app.util.reportError
import kotlinx.coroutines.launch
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.repo.AssociatedProductsRepository
import sg.torrodex.app.common.repo.ShopRepository
import io.reactivex.Single

class ProductDetailsPresenter(
    view: ProductDetailsView,
    repository: ShopRepository,
    private val pimRepository: AssociatedProductsRepository,
    private val schedulers : SchedulerProvider
) :
    BasePresenter<ProductDetailsView?, ShopRepository?>(
        view, repository
    ) {

    private val tag = ProductDetailsPresenter::class.java.simpleName
    /**
     * Only written by setCurrentModelId and read by getCurrentModelId; nothing else in this class
     * uses it.
     */
    private var currentModelId: String? = null

    fun setCurrentModelId(modelID: String?) {
        currentModelId = modelID
    }

    fun loadStoreForProduct(productResponseNew: ProductResponseNew?) {
        // Falls back to an empty string when the repository, preferences or insideStore is null,
        // which sends control to the else branch below.
        val storeId =  repository?.appPreferences?.insideStore ?: ""
        var disposable: Disposable? = null
        if (isNotNullOrEmpty(storeId)) {
            // The success and failure callbacks both end in showProductDetails, so a completed
            // lookup shows the product either way, with the store or with null.
            disposable = repository?.fetchStoreById(storeId)
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe({ store: StoreNew ->
                    onStoreLoaded(
                        this,
                        productResponseNew,
                        store
                    )
                }) { throwable: Throwable ->
                    onStoreLoadFailed(
                        this,
                        productResponseNew,
                        throwable
                    )
                }
            track(disposable)
        } else {
            // No stored store id, so the details are shown without a store.
            view?.showProductDetails(null, productResponseNew)
        }
    }

    fun getAssociatedProducts(modelId: List<String>) {
        if(showOfflineIfNeeded()){
            return
        }
        // An empty list returns before the loading state is touched; otherwise only the first
        // model id is used in the request below.
        if (modelId.isEmpty()) return
        scope.launch {
            try {
                // Set inside the coroutine; the finally block clears it whether the request
                // succeeds or throws.
                view?.setProductLoading(true)
                val products = pimRepository.getAssociatedProducts(modelId.first())
                products.forEach { i ->
                    i.imgUrls?.let {
                        run {
                            // Products whose imgUrls is null or empty keep whatever productImages
                            // they already had.
                            if (it.isNotEmpty()) {
                                val data = ArrayList<String>()
                                it.forEach { j ->
                                    j.let {
                                        // Only SIGN_KIT images are kept; a url "u" becomes
                                        // "u/sq/400x400/?format=auto".
                                        if (it.type.equals("SIGN_KIT")) {
                                            val images = j.url + "/sq/400x400/?format=auto"
                                            data.add(images)
                                        }
                                    }
                                }
                                i.productImages = (data)
                            }
                        }
                    }
                }
                view?.showAssociatedProducts(products)
            } catch (error: Throwable) {
                // On failure the error is captured and no associated products are shown.
                error.capture()
            } finally {
                view?.setProductLoading(false)
            }
        }
    }

    fun loadProduct(modelId: String?) {
        // Only an explicit false counts as offline; a null view makes this null, so the else
        // branch runs.
        if (view?.isNetworkAvailable() == false) {

           view?.showMessageRes(R.string.app_no_internet_connection_label)

        }else{
            // Cleared again in both the success and error callbacks.
            view?.setProductLoading(true)
            val disposable = repository?.getProductByModel(modelId)
                ?.flatMap { prn ->
                    // Sort the additional properties and media of the product into the fields the screen reads
                    val promoPrice =
                        arrayListOf<ProductResponseNew.AdditionalProperties>()
                    val careMaintenance =
                        arrayListOf<ProductResponseNew.AdditionalProperties>()
                    val careSymbol =
                        arrayListOf<ProductResponseNew.AdditionalProperties>()
                    val technicalInformations =
                        arrayListOf<ProductResponseNew.AdditionalProperties>()
                    val businessColors =
                        arrayListOf<ProductResponseNew.AdditionalProperties>()
                    val videos = arrayListOf<String>()
                    val productImages = arrayListOf<String>()
                    val contexImages = arrayListOf<String>()
                    // Properties with other IDs are dropped; for several CATCH_LINE entries the
                    // last one wins, and a null value becomes an empty string.
                    prn.additionalProperties?.let {
                        it.forEach { it2->
                            run {
                                // The try sits inside the loop, so a failure on one property is
                                // logged and reported and the loop moves on to the next.
                                try {
                                    if (it2.propertyID == "CATCH_LINE") {
                                        prn.productCatchlineInternet = it2.value ?: ""
                                    } else if (it2.propertyID == "PRODUCT_ADVANTAGE") {
                                        promoPrice.add(it2)
                                    } else if (it2.propertyID == "CARE_SYMBOL") {
                                        careSymbol.add(it2)
                                    } else if (it2.propertyID == "TECHNICAL_INFO") {
                                        technicalInformations.add((it2))
                                    } else if (it2.propertyID == "GENERIC_COLOR") {
                                        businessColors.add((it2))
                                    } else if (it2.propertyID == "CARE_INSTRUCTION") {
                                        careMaintenance.add((it2))
                                    }
                                } catch (ex: Exception) {
                                    Logger.instance.log("PArse Exception")
                                    ex.reportError()
                                }
                            }
                        }
                    }
                    // Assigned even when additionalProperties is null, so these fields end up as
                    // empty lists.
                    prn.productAdvantages = promoPrice
                    prn.careMaintenance = careMaintenance
                    prn.careSymbol = careSymbol
                    prn.technicalInformations = technicalInformations
                    prn.businessColors = businessColors

                    if (!prn.items.isNullOrEmpty()) {
                        // Only the first item's images and videos are used.
                        val article = prn.items!![0]
                        try {
                            article.getImageList()?.let {
                                if (!it.isNullOrEmpty()) {
                                    for (i in it.indices) {
                                        // SIGN_KIT images go to productImages and CONTEXT images
                                        // to contextImages, both with the same size suffix; other
                                        // types are skipped.
                                        if (it[i].type == "SIGN_KIT") {
                                            productImages.add((it[i].url + "/sq/400x400/?format=auto"))
                                        } else if (it[i].type == "CONTEXT") {
                                            contexImages.add((it[i].url + "/sq/400x400/?format=auto"))
                                        }
                                    }
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            e.reportError()
                        }
                        // Kept in its own try, so a failure reading videos does not lose the
                        // images already collected.
                        try {
                            article.getVideoList()?.let{
                                if (!it.isNullOrEmpty()) {
                                    for (i in it.indices) {
                                        videos.add(it[i].url)
                                    }
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            e.reportError()
                        }
                    }
                    prn.videos = videos
                    prn.productImages = productImages
                    prn.contextImages = contexImages
                    // When the product has no seller name, the first item's partnerName is used
                    // instead.
                    if(prn.sellerName.isNullOrEmpty()){
                        if(!prn.items.isNullOrEmpty()){
                            prn.sellerName = prn.items?.get(0)?.partnerName
                        }
                    }
                    // Wraps the modified product so the chain continues; all the sorting above
                    // happens before observeOn moves delivery to the UI scheduler.
                    Single.just(prn)
                }?.subscribeOn(schedulers.io())?.observeOn(schedulers.ui())?.subscribe(
                    { prn ->
                        view?.setProductLoading(false)
                        // Saved before the store lookup starts, so it is stored even if the store
                        // request later fails.
                        saveProductSection(
                            "CUSTOMERS_ALSO_BOUGHT",
                            prn
                        )
                        // The details reach the screen only through this store lookup, not
                        // directly from here.
                        loadStoreForProduct(prn)
                    }
                ) { throwable -> run {
                    // The error is reported and logged under the class tag, and the screen gets a
                    // generic error message instead of details.
                    throwable?.reportError()
                    view?.setProductLoading(false)
                    Logger.instance.tag(tag).error(throwable)
                    view?.showErrorRes(R.string.app_something_went_wrong_label)
                } }

            track(disposable)
        }

    }

    /**
     * Does nothing when the repository is null.
     */
    fun saveProductSection(section: String?, productResponseNew: ProductResponseNew?) {
        repository?.setProductForActivity(section, productResponseNew)
    }

    fun getCurrentModelId(): String? {
        return currentModelId
    }

    /**
     * The presenter parameter is always this, and the view is reached through it.
     */
    private fun onStoreLoaded(
        presenter: ProductDetailsPresenter,
        productResponseNew: ProductResponseNew?,
        storeNew: StoreNew?
    ) {
        presenter.view?.showProductDetails(storeNew, productResponseNew)
    }

    /**
     * The throwable is ignored; a failed store lookup still shows the product, just without a
     * store.
     */
    private fun onStoreLoadFailed(
        presenter: ProductDetailsPresenter,
        productResponseNew: ProductResponseNew?,
        throwable: Throwable
    ) {
        presenter.view?.showProductDetails(null, productResponseNew)
    }
}
