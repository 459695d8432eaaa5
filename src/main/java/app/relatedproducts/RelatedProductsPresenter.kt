/*
 * Loads a product by model id, sorts its raw properties and its first item's media into typed
 * lists, caches it, then looks up the store saved in preferences before handing both to the view
 * as recommendations. loadProduct runs the repository Single through prepareProduct on the io
 * scheduler and delivers the result on the ui scheduler. A failed store lookup still shows
 * recommendations, with a null store. Associated products are fetched separately in a coroutine on
 * the inherited scope. Every Rx subscription is passed to the inherited track.
 */
package app.relatedproducts

import app.base.BasePresenter
import app.log.capture
import logging.Logger
import scheduler.SchedulerProvider
import app.util.ViewUtils
import app.util.reportError
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.repo.AssociatedProductsRepository
import sg.torrodex.app.common.repo.ShopRepository

class RelatedProductsPresenter(
    view: CartPopoutView,
    repository: ShopRepository,
    private val pimRepository: AssociatedProductsRepository,
    private val schedulers: SchedulerProvider
) : BasePresenter<CartPopoutView, ShopRepository>(view, repository) {

    var currentTag: String? = null

    private val logTag = RelatedProductsPresenter::class.java.simpleName

    /**
     * The store comes straight from fetchStoreById and may be null; it is passed through
     * unchanged.
     */
    private fun notifyStoreLoaded(productResponseNew: ProductResponseNew, store: StoreNew?) {
        view?.showRecommendations(store, productResponseNew)
    }

    /**
     * The view gets the same call as the no-store branch of loadStoreForProduct, so a failed store
     * fetch never blocks the recommendations.
     */
    private fun notifyStoreError(productResponseNew: ProductResponseNew, throwable: Throwable) {
        view?.showRecommendations(null, productResponseNew)
    }

    // Sorts the additional properties by type and collects image and video urls of the first item.
    private fun prepareProduct(productResponseNew: ProductResponseNew): Single<ProductResponseNew> {
        // Every list starts empty, so a product with no properties ends up with empty lists on the
        // response rather than nulls.
        val careInstructions: MutableList<ProductResponseNew.AdditionalProperties> = mutableListOf()
        val careSymbols: MutableList<ProductResponseNew.AdditionalProperties> = mutableListOf()
        val businessColor: MutableList<ProductResponseNew.AdditionalProperties> = mutableListOf()
        val productAdvantage: MutableList<ProductResponseNew.AdditionalProperties> = mutableListOf()
        val technicalInfo: MutableList<ProductResponseNew.AdditionalProperties> = mutableListOf()
        var videos = mutableListOf<String>()
        var productImages = arrayListOf<String>()
        var contextImages = arrayListOf<String>()
        productResponseNew.additionalProperties?.let {
            if (it.isNotEmpty()) {
                for (property in it) {
                    try {
                        // Unknown propertyIDs are ignored. A CATCH_LINE with a null value is
                        // stored as "", and a later CATCH_LINE overwrites an earlier one.
                        when (property.propertyID) {
                            "PRODUCT_ADVANTAGE" -> productAdvantage.add(property)
                            "TECHNICAL_INFO" -> technicalInfo.add(property)
                            "CARE_SYMBOL" -> careSymbols.add(property)
                            "CARE_INSTRUCTION" -> careInstructions.add(property)
                            "CATCH_LINE" -> {
                                val catchLine = property.value ?: ""
                                productResponseNew.productCatchlineInternet = catchLine
                            }
                            "GENERIC_COLOR" -> {
                                businessColor.add(property)
                            }
                        }
                    } catch (e: Exception) {
                        // A failure on one property is logged and reported, and the loop goes on
                        // with the next property.
                        Logger.instance.warn("PArse Exception")
                        capture(e)
                    }
                }
            }
        }

        // These are assigned after the loop even when additionalProperties is null, which replaces
        // any lists already on the response.
        productResponseNew.productAdvantages = productAdvantage
        productResponseNew.careMaintenance = careInstructions
        productResponseNew.careSymbol = careSymbols
        productResponseNew.technicalInformations = technicalInfo
        productResponseNew.businessColors = businessColor

        productResponseNew.items?.let {
            if (it.isNotEmpty()) {
                // Only the first item's media are read; any other items are ignored.
                val item = it[0]
                try {
                    item.getImageList().let { imageOrVideos ->
                        if (imageOrVideos.isNotEmpty()) {
                            for (index in imageOrVideos.indices) {
                                // For example, a SIGN_KIT url "u" becomes
                                // "u/sq/400x400/?format=auto". Types other than SIGN_KIT and
                                // CONTEXT are skipped.
                                if (imageOrVideos[index].type == "SIGN_KIT") productImages.add("${imageOrVideos[index].url}/sq/400x400/?format=auto")
                                else if (imageOrVideos[index].type == "CONTEXT") contextImages.add("${imageOrVideos[index].url}/sq/400x400/?format=auto")
                            }
                        }
                    }
                } catch (e: Exception) {
                    capture(e)
                }
                // Videos sit in their own try block, so an exception while reading images does not
                // lose the videos.
                try {
                    item.getVideoList().let { imageOrVideos ->
                        if (imageOrVideos.isNotEmpty()) {
                            for (index in imageOrVideos.indices) {
                                videos.add(imageOrVideos[index].url);
                            }
                        }
                    }
                } catch (e: Exception) {
                    capture(e)
                }

            }
        }
        productResponseNew.videos = videos
        productResponseNew.productImages = productImages
        productResponseNew.contextImages = contextImages
        // The first item's partnerName is used only when sellerName is null or empty and at least
        // one item exists.
        if (productResponseNew.sellerName.isNullOrEmpty()) {
            if (!productResponseNew.items.isNullOrEmpty()) productResponseNew.sellerName =
                productResponseNew.items?.get(0)?.partnerName
        }
        // The result is wrapped in a Single so loadProduct can flatMap it. The work runs when the
        // Single is subscribed, which puts it on the io scheduler.
        return Single.just(productResponseNew)
    }

    private fun onProductLoaded(productResponseNew: ProductResponseNew) {
        view?.setLoadingVisible(false)
        // The product is cached under this fixed tag before the store lookup starts, so it is
        // available even if that lookup fails.
        cacheProduct("CUSTOMERS_ALSO_BOUGHT", productResponseNew)
        loadStoreForProduct(productResponseNew)
    }

    private fun onProductError(throwable: Throwable) {
        capture(throwable)
        view?.setLoadingVisible(false)
        Logger.instance.tag(logTag).e(throwable)
        view?.showErrorRes(R.string.app_something_went_wrong_label)
    }

    fun loadStoreForProduct(productResponseNew: ProductResponseNew) {
        // A null repository or a missing preference becomes "", and ViewUtils.isStoreIdSet then
        // decides whether a lookup happens.
        val storeId = repository?.appPreferences?.insideStore ?: ""
        if (ViewUtils.isStoreIdSet(storeId)) {
            // When the repository is null the whole chain gives null, and that null is what gets
            // passed to track.
            val disposable: Disposable? = repository?.fetchStoreById(storeId)
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe(
                    { sn -> notifyStoreLoaded(productResponseNew, sn) },
                    { e1 -> notifyStoreError(productResponseNew, e1) }
                )
            track(disposable)
        } else {
            view?.showRecommendations(null, productResponseNew)
        }
    }

    fun loadAssociatedProducts(modelId: List<String>) {
        // Returns before the loading indicator is shown, both when showOfflineIfNeeded reports
        // true and when no ids are given.
        if (showOfflineIfNeeded() || modelId.isEmpty()) return
        scope.launch {
            try {
                view?.setLoadingVisible(true)
                // Only the first model id is queried, even when the list holds several.
                val associatedProducts = pimRepository.getAssociatedProducts(modelId.first())
                associatedProducts.forEach {
                    // Products with no imgUrls keep whatever productImages they already had.
                    if (it.imgUrls.isNotEmpty()) {
                        it.productImages = arrayListOf<String>().apply {
                            it.imgUrls.forEach { imageOrVideo ->
                                if (imageOrVideo.type == "SIGN_KIT") add("${imageOrVideo.url}/sq/400x400/?format=auto")
                            }
                        }
                    }
                }
                view?.setCustomersBoughtProducts(associatedProducts)
            } catch (throwable: Throwable) {
                // Errors are reported but never shown to the user; the finally block hides the
                // loader on both success and failure.
                throwable.reportError()
            } finally {
                view?.setLoadingVisible(false)
            }
        }
    }

    fun loadProduct(modelId: String?) {
        // Only an explicit false stops the load. A null view gives null, which is not false, so
        // the load continues.
        if (view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }
        // The loader is cleared later, by onProductLoaded or onProductError.
        view?.setLoadingVisible(true)
        val disposable = repository?.getProductByModel(modelId)
            ?.flatMap { prn -> prepareProduct(prn) }
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe(
                { prn -> onProductLoaded(prn) },
                { e1 -> onProductError(e1) }
            )
        track(disposable)
    }

    /**
     * The tag is the cache key; onProductLoaded always uses "CUSTOMERS_ALSO_BOUGHT".
     */
    fun cacheProduct(tag: String, productResponseNew: ProductResponseNew) {
        repository?.setProductForActivity(tag, productResponseNew)
    }

}
