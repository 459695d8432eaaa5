/*
 * Presenter for a product detail sheet that loads the shopper's in-store context, fetches a
 * product with its breadcrumb trail, checks stock before handing chosen articles to the view, and
 * records a breadcrumb entry. Repository calls run as Rx chains on the io scheduler with results
 * delivered on the ui scheduler, and each subscription is passed to track. saveProductSelection
 * should run before loadProduct, because the breadcrumb built there copies origin, detail and
 * label from the shopping parameters it stores. loadCartCount then writes only the first
 * breadcrumb collected.
 */
package app.bundle

import analytics.ShoppingTools
import app.base.BasePresenter
import scheduler.SchedulerProvider
import app.util.isValidStoreId
import app.util.reportError
import io.reactivex.Single
import kotlinx.coroutines.launch
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.entity.Breadcrumb
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.repo.OneFFStockRepository
import sg.torrodex.app.common.repo.ShopRepository

class ProductDetailPresenter(
    view: SizeSheetView?,
    repository: ShopRepository?,
    private val schedulers: SchedulerProvider,
    private val availabilityRepository: OneFFStockRepository,
) : BasePresenter<SizeSheetView, ShopRepository>(view, repository) {

    /**
     * Set by saveProductSelection; while it is null the breadcrumb built in loadProduct gets null
     * origin, detail and label.
     */
    private var shoppingParams: ShoppingTools? = null
    private var product: ProductResponseNew? = null

    private var store: StoreNew? = null

    val items = ArrayList<ArticleNew>()

    private var tag: String = ""

    /**
     * Filled by loadProduct with one entry per successful load, and read only by loadCartCount.
     */
    private val breadcrumbs = mutableListOf<Breadcrumb>()

    init {
        loadStore()
    }

    fun loadStore() {
        val insideStore = repository?.appPreferences?.insideStore ?: ""
        // The store lookup is skipped when no valid store id is saved, so store stays null.
        if (isValidStoreId(insideStore)) {
            repository?.fetchStoreById(insideStore)
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe(
                    { store -> this.store = store },
                    { e -> e.reportError() }
                ).let { track(it) }
        }
    }

    fun loadProduct(modelId: String) {
        // This local copy lets the second flatMap reach the product after the first step has
        // switched the stream to breadcrumbs.
        var product: ProductResponseNew? = null
        repository?.getProductByModel(modelId)
            ?.flatMap { prn ->
                product = prn
                this.product = prn
                repository?.getBreadcrumbsBySuperModel(prn.superModelId)
            }
            ?.flatMap { bCrumbs ->
                val breadcrumbs = ArrayList<String>()
                for (breadcrumb in bCrumbs) {
                    breadcrumb.name?.let { breadcrumbs.add(it) }
                }
                val bCrumb = Breadcrumb()
                bCrumb.modelId = product?.modelId ?: ""
                bCrumb.superModelId = product?.superModelId
                // Names are joined by the list's toString with the brackets stripped, so [Shoes,
                // Running] becomes "Shoes, Running"; crumbs without a name were dropped above.
                bCrumb.categories = breadcrumbs.toString().replace("[", "").replace("]", "")
                bCrumb.origin = shoppingParams?.origin
                bCrumb.detail = shoppingParams?.detail
                bCrumb.label = shoppingParams?.label
                this.breadcrumbs.add(bCrumb)

                Single.just(product!!)
            }
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe(
                { },
                { })
            ?.let { track(it) }
    }

    fun addItemsToCart(items: ArrayList<ArticleNew>, shoppingParams: ShoppingTools?) {
        scope.launch {
            try {
                // Suspends inside the presenter scope, so the view is told only after the
                // availability answer arrives.
                val response = availabilityRepository.checkAvailability(items)

                if (response) {
                    //Item is available
                    view?.setArticles(items, shoppingParams)
                } else {
                    view?.showErrorDialogWithOk(
                        R.string.app_oops_label,
                        R.string.app_out_of_stock_label,
                        R.string.app_ok_label
                    )
                }
            } catch (ex: Throwable) {
                ex.reportError()
            }
        }
    }

    fun saveProductSelection(
        tag: String?,
        item: ProductResponseNew?,
        shoppingToolsParams: ShoppingTools?
    ) {
        repository?.setProductForActivity(tag, item)
        shoppingParams = shoppingToolsParams
    }

    fun setTag(tag: String) {
        this.tag = tag
    }

    fun loadCartCount() {
        // Only the first breadcrumb is inserted, so entries added by later loads are not written
        // here.
        if (breadcrumbs.isNotEmpty()) {
            repository?.insertBreadcrumb(breadcrumbs.first())
                ?.observeOn(schedulers.ui())
                ?.subscribeOn(schedulers.io())
                ?.subscribe({ }) { e ->
                    e.printStackTrace()
                }
                ?.let { track(it) }
        }
    }

    companion object {
        private val TAG = ProductDetailPresenter::class.java.simpleName
    }
}
