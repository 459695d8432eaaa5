/*
 * Loads associated products for a model code from the shop repository in two variants, and each
 * variant checks the network first. Each load marks the view active, rewrites each product's image
 * list and reports the result to the view. The fetch and the image preparation run on the io
 * scheduler, and the result handlers run on the ui scheduler. Success and failure both show a
 * list, which is empty on failure or on a null result, and then clear the active state. Failures
 * are also captured and logged.
 */
package sg.torrodex.app.home.productDetails

import app.base.BasePresenter
import app.log.capture
import scheduler.SchedulerProvider
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts
import sg.torrodex.app.common.repo.ShopRepository
import io.reactivex.Single
import io.reactivex.SingleSource
import timber.log.Timber

class AssociatedProductsPresenter(
    view: AssociatedProductsView,
    repository: ShopRepository,
    private val schedulers: SchedulerProvider
) : BasePresenter<AssociatedProductsView, ShopRepository>(view, repository) {
    private val tag = AssociatedProductsPresenter::class.java.simpleName
    /**
     * Replaces each product's productImages in place with only its SIGN_KIT image urls, each with
     * the fixed size suffix appended, and gives products with no imgUrls an empty list. For
     * example, imgUrls [SIGN_KIT "a", other "b"] gives ["a/sq/400x400/?format=auto"]. The same
     * mutated list is then wrapped in a Single so flatMap can continue with it.
     */
    private fun prepareSignKitImages(productResponseNew: List<AssociatedProducts>): SingleSource<List<AssociatedProducts>> {
        for (i in productResponseNew.indices) {
            val signKitArr = ArrayList<String>()
            if (productResponseNew[i].imgUrls.isNotEmpty()) {
                try {
                    for (j in productResponseNew[i].imgUrls.indices) {
                        if (productResponseNew[i].imgUrls[j].type == "SIGN_KIT") {
                            signKitArr.add("${productResponseNew[i].imgUrls[j].url}/sq/400x400/?format=auto")
                        }
                    }
                } catch (e: Exception) {
                    // An exception inside the scan is captured and not rethrown. The product keeps
                    // the urls gathered before the exception, and the stream still succeeds.
                    e.printStackTrace()
                    e.capture()
                }
            }
            productResponseNew[i].productImages = signKitArr
        }
        return Single.just(productResponseNew)
    }

    /**
     * Performs the same rewrite as prepareSignKitImages, and is used by the secondary load.
     */
    private fun prepareSignKitImagesCopy(productResponseNew: List<AssociatedProducts>): SingleSource<List<AssociatedProducts>> {
        for (i in productResponseNew.indices) {
            val signKitArr = ArrayList<String>()
            if (productResponseNew[i].imgUrls.isNotEmpty()) {
                try {
                    for (j in productResponseNew[i].imgUrls.indices) {
                        if (productResponseNew[i].imgUrls[j].type == "SIGN_KIT") {
                            signKitArr.add("${productResponseNew[i].imgUrls[j].url}/sq/400x400/?format=auto")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    e.capture()
                }
            }
            productResponseNew[i].productImages = signKitArr
        }
        return Single.just(productResponseNew)
    }

    private fun onProductsLoaded(config: List<AssociatedProducts>?) {
        // A null list is shown as empty, and setActive(false) runs only when the show call gives a
        // non-null result.
        view?.showAssociatedProducts(config ?: listOf())?.also { view?.setActive(false) }
    }

    private fun onProductsError(e: Throwable) {
        view?.showAssociatedProducts(listOf())?.also { view?.setActive(false) }
        e.capture()
        Timber.e(e)
    }

    fun loadAssociatedProducts(modelCode: String?) {
        // An offline view gets the no-connection message and no request. A null view is not stopped
        // here.
        if (view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }
        view?.setActive(true)

        // disposable is null when repository is null, and track() still receives it.
        val disposable = repository?.fetchAssociatedProducts(modelCode)
            ?.flatMap { prepareSignKitImages(it) }
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe({ onProductsLoaded(it) }, { onProductsError(it) })
        track(disposable)
    }

    private fun onSecondaryProductsLoaded(config: List<AssociatedProducts>?) {
        view?.showAssociatedProducts(config ?: listOf())?.also { view?.setActive(false) }
    }

    private fun onSecondaryProductsError(e: Throwable) {
        view?.showAssociatedProducts(listOf())?.also { view?.setActive(false) }
        e.capture()
        Timber.e(e)
    }

    /**
     * Uses the same offline check and flow as loadAssociatedProducts, but fetches with
     * getAssociatedProducts and handles results with the secondary callbacks.
     */
    fun loadSecondaryProducts(modelCode: String?) {
        if (view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }
        view?.setActive(true)

        val disposable = repository?.getAssociatedProducts(modelCode)
            ?.flatMap { prepareSignKitImagesCopy(it) }
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe({ onSecondaryProductsLoaded(it) }, { onSecondaryProductsError(it) })
        track(disposable)
    }
}
