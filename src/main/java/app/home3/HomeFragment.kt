/*
 * The home tab shows the CMS home page as one vertical list of floors in a WCMSAdapter. The
 * presenter loads the page and its product floors, and its results come back through the HomeView
 * callbacks. Navigation, toolbar and cart-badge changes are not done here: they are posted as
 * ScreenTracker events for whichever listener handles them. A product card opens the size sheet
 * through the presenter and showProductDetails. The item the sheet adds waits in pendingCartItem
 * until refresh shows it in the cart popout. Views are looked up from the fragment's root on every
 * access, so they are null while the fragment has no view.
 */
package app.home3

import android.app.AlertDialog
import android.os.Bundle
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import analytics.AnalyticsEvent
import analytics.EventParams
import analytics.EventType
import analytics.PageType
import analytics.ShoppingTools
import analytics.page.PageViewParams
import app.bundle.SizeSheetFragment
import app.home.ScreenTracker
import app.home2.ProductEventBus
import app.ids.BaseFragment
import app.log.capture
import app.relatedproducts.CartPopoutDialog
import app.util.AppUtils
import app.util.ViewUtils
import app.util.appLanguageCode
import com.bumptech.glide.Glide
import listeners.ItemClickListener
import listeners.ProductClickListener
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.wcms.HomePageResponse
import sg.torrodex.app.common.data.entity.StoreNew
import ym.WCMSAdapter

/**
 * The home tab: the CMS "homePage" floors with pull to refresh. Banners and tiles open a category,
 * a product or a CMS page; product cards add to the cart through the size sheet.
 */
class HomeFragment : BaseFragment<HomePresenter>(), HomeView, ItemClickListener, ProductClickListener {

    /**
     * Created in onViewCreated; until then every call through it is a no-op.
     */
    private var floorAdapter: WCMSAdapter? = null
    /**
     * Last count passed to updateCartCount, cut down to an Int; 0 until the first update.
     */
    private var cartItemCount = 0
    /**
     * Set by the size sheet's onItemAddedToCart callback and cleared by showAddToCartSheet; it
     * holds one item, so a second add before the popout replaces the first.
     */
    private var pendingCartItem: NewCartItem? = null
    /**
     * Shopping tools of the last onProductAddToCart; the cart popout and the events it posts reuse
     * them.
     */
    private var shoppingToolsParams: ShoppingTools? = null
    /**
     * The popout opened last; it is dismissed before a new one replaces it, so this fragment keeps
     * at most one open.
     */
    private var addToCartSheet: CartPopoutDialog? = null

    /**
     * Each getter calls findViewById on every use and gives null before onCreateView or after the
     * view is gone, hence the safe calls everywhere.
     */
    private val swipeRefresh get() = view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutProduct)
    private val rvFloors get() = view?.findViewById<RecyclerView>(R.id.rv_deca_floors)
    private val noConnection get() = view?.findViewById<LinearLayout>(R.id.no_connection)
    private val retryButton get() = view?.findViewById<Button>(R.id.retry_button)

    override val forcedAppVersionKey: String?
        get() = "android_force_update_version"

    override val forcedUpdateMsgKey: String?
        get() = "android_force_update_msg"

    override val appVersionCode: Int
        get() = 181

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment is passed as both click listeners, so floor taps come back to onItemClicked
        // and product-card actions to onProductAddToCart.
        floorAdapter = WCMSAdapter(SparseIntArray(), requireContext(), Glide.with(this), this, this, PageType.HOMEPAGE)
        rvFloors?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rvFloors?.adapter = floorAdapter
        // Floors arrive asynchronously, so the saved scroll position waits until there are items.
        rvFloors?.adapter?.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY

        // Pull to refresh calls loadHomePage(true), the first load below passes false, and the
        // no-connection retry button goes through presenter.refresh instead.
        swipeRefresh?.setOnRefreshListener { presenter?.loadHomePage(true) }
        retryButton?.setOnClickListener { presenter?.refresh() }

        // Both event subscriptions are set up before the first page load is requested.
        presenter?.subscribeToHomeEvents()
        presenter?.subscribeToProductEvents()
        presenter?.loadHomePage(false)

        // The home tab shows the toolbar, cart and bottom bar but hides the back button; the
        // ScreenTracker listener applies these values.
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_TOOLBAR", Bundle().apply {
            putInt("toolbarVisibility", View.VISIBLE)
            putInt("backVisibility", View.GONE)
            putInt("cartVisibility", View.VISIBLE)
            putInt("bottomBarVisibility", View.VISIBLE)
        }))
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so each return to the tab counts as a new home page view.
        AnalyticsEvent.screenView(PageViewParams().apply {
            setScreenName("/")
            setPageName("/")
            setPageGroup("homepage")
            setPageCategories(ArrayList(listOf("home")))
        })
    }

    override fun showLoading() {
        swipeRefresh?.isRefreshing = true
    }

    override fun hideLoading() {
        swipeRefresh?.isRefreshing = false
    }

    override fun hideError() {
        noConnection?.visibility = View.GONE
    }

    override fun showForceUpdate(isForced: Boolean, updateMsg: String) {
        // requireContext would throw once the fragment is no longer attached, so a late call shows
        // nothing.
        if (!isAdded) return
        // Only an optional update can be cancelled; a blank message falls back to the default
        // update text.
        val dialog = AlertDialog.Builder(requireContext())
            .setCancelable(!isForced)
            .setMessage(if (AppUtils.isBlank(updateMsg)) getString(R.string.app_force_update_desc) else updateMsg)
            .setPositiveButton(R.string.app_update_label) { d, _ ->
                d.dismiss()
                AppUtils.openPlayStore(requireContext())
            }
        // A forced update offers no way to dismiss it other than the store.
        if (!isForced) {
            dialog.setNegativeButton(R.string.app_cancel_label) { d, _ -> d.dismiss() }
        }
        dialog.create().show()
    }

    /**
     * An empty id when there is no presenter or no store code.
     */
    override fun getStoreId(): String = presenter?.getStoreCode() ?: ""

    override fun updateCartCount(count: Long) {
        // The badge event carries the full Long, while the kept count is an Int.
        cartItemCount = count.toInt()
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_CART_COUNT", Bundle().apply { putLong("cart_count", count) }))
    }

    override fun getCartItemCount(): Int = cartItemCount

    override fun showHomePage(data: HomePageResponse?) {
        // The spinner stops in both branches, whether floors arrived or not.
        hideLoading()
        // A null or floorless page clears the list and offers a retry.
        if (data != null && data.floor.size > 0) {
            ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_TOOLBAR", Bundle().apply {
                putString("toolbarTitle", data.appTitle)
            }))
            // The floors are set before their product loads are requested.
            floorAdapter?.setFloors(data.floor)
            noConnection?.visibility = View.GONE

            // Product floors carry only model ids; their products are loaded separately. Type 20
            // floors are ProductList, type 16 floors are SideBannerProductFloor.
            for (floor in ArrayList(data.floor)) {
                if (floor.type == 20) {
                    val f = floor as HomePageResponse.ProductList
                    // A ProductList floor is named by its floor name with an empty heading, and a
                    // side banner floor by its heading with an empty name, so each product result
                    // carries one or the other.
                    presenter?.loadProductFloor("", f.modelIdsString, floor.name)
                } else if (floor.type == 16) {
                    val f = floor as HomePageResponse.SideBannerProductFloor
                    presenter?.loadProductFloor(f.floorHeading, f.productsLists?.modelIdsString, "")
                }
            }
        } else {
            floorAdapter?.clearFloors()
            noConnection?.visibility = View.VISIBLE
        }
    }

    override fun showProductsFloor(productResponseNewArrayList: ArrayList<ProductResponseNew>?, floorHeading: String?, floorName: String?) {
        // A null product list is dropped; a null heading or name is passed on as "".
        productResponseNewArrayList ?: return
        floorAdapter?.updateProductList(productResponseNewArrayList, floorHeading ?: "", floorName ?: "")
    }

    override fun openBanner(categoryId: String?, pageToLandOn: String?, idDataApp: String?, bannerType: String?, bannerName: String?,
                            position: Int, id: String?, parentPosition: Int, floorHeading: String?, fromOpecco: String?,
                            productResponseNew: ProductResponseNew?, viewType: Int, categoryImage: String?, shoppingToolsParams: ShoppingTools?) {
        val bundle = Bundle()
        // A null or empty categoryId falls back to idDataApp.
        bundle.putString("catId", if (!categoryId.isNullOrEmpty()) categoryId else idDataApp)
        bundle.putString("catName", bannerName)
        // Product floors (view type 17) are titled by their heading, everything else by the banner name.
        if (viewType == 17) {
            // A blank heading gives the title "Products"; other view types use the banner name
            // even when it is null.
            bundle.putString("catTitle", if (AppUtils.isBlank(floorHeading)) "Products" else floorHeading)
        } else {
            bundle.putString("catTitle", bannerName)
        }
        bundle.putString("catImg", categoryImage ?: "")
        bundle.putParcelable("extra_shopping_tool_params", shoppingToolsParams)
        // The navigation action the ScreenTracker listener should run for this category.
        bundle.putInt("EXTRA_ACTION_ID", R.id.action_navigationHome_to_sportCategoryFragment)
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("ACTION_SPORT_CATEGORY_CLICKED_FROM_HOME", bundle))
    }

    override fun getLanguage(): String? = appLanguageCode()

    override fun showProductDetails(currentStore: StoreNew?, productResponseNew: ProductResponseNew?, shoppingToolsParams: ShoppingTools?) {
        // A product reaching a fragment that is being removed or is detached, or a null product,
        // opens nothing.
        if (isRemoving || isDetached || productResponseNew == null) return
        val isDefaultShowAll: Boolean
        val isShowAtAllStores: Boolean
        // With a known store the store decides take-away, but a voluminous product never has it.
        if (currentStore != null) {
            // For example, a selected store with take-away enabled and a product that is not
            // voluminous gives isTakeAwayAvailable true and isInsideStore true; with no store,
            // isInsideStore is always false.
            isDefaultShowAll = ViewUtils.isTakeawayEnabled(currentStore) && !productResponseNew.isVoluminous
            isShowAtAllStores = true
        } else {
            isDefaultShowAll = !productResponseNew.isVoluminous
            isShowAtAllStores = false
        }
        // A product without items gets the out-of-stock message instead of the size sheet.
        if (!productResponseNew.items.isNullOrEmpty()) {
            SizeSheetFragment.newInstance(
                productResponse = productResponseNew,
                isTakeAwayAvailable = isDefaultShowAll,
                isInsideStore = isShowAtAllStores,
                activityTag = "Wcms Home",
                addedToCartMethod = "Home",
                addedToCartMethodFrom = PageType.HOMEPAGE,
                shoppingToolsParams = shoppingToolsParams,
                onItemAddedToCart = { pendingCartItem = it },
                onSlider = { event, bundle -> presenter?.handleProductEvent(ProductEventBus.ProductEvent(event, bundle)) }
            ).show(childFragmentManager, SizeSheetFragment::class.java.simpleName)
        } else {
            showMessage(getString(R.string.app_alert_product_out_of_stock_label))
        }
    }

    /** An article was added to the cart: the cart icon animates and the added item is offered. */
    override fun refresh() {
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("ANIMATE_CART_ICON", null))
        showAddToCartSheet()
    }

    /** The toolbar was tapped: back to the top of the floors. */
    override fun onLoadComplete() {
        rvFloors?.scrollToPosition(0)
    }

    private fun showAddToCartSheet() {
        // With nothing pending, no popout is shown.
        val item = pendingCartItem ?: return
        addToCartSheet?.dismiss()
        addToCartSheet = CartPopoutDialog.newInstance("HomeActivity", item.additionalAttributes?.modelId, item, "Home", shoppingToolsParams, true) { product, _, cartItem ->
            if (cartItem == null) {
                ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("NAVIGATE_PRODUCT_DETAIL", Bundle().apply {
                    product?.let { putString("extra_model_code", it.modelId) }
                    putParcelable("extra_shopping_tool_params", shoppingToolsParams)
                }))
            } else {
                pendingCartItem = cartItem
                ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("ANIMATE_CART_ICON", null))
            }
        }
        addToCartSheet?.show(childFragmentManager, "AddToCartSliderFragment")
        // Cleared once shown so a later event does not offer the same item again.
        pendingCartItem = null
    }

    override fun onItemClicked(pageTypeApp: String?, idDataApp: String?, uniqueName: String?, subCategorySelected: String?,
                               positionSelected: Int, subCategoryId: String?, parentPosition: Int, categorySelected: String?,
                               trackPageName: String?, navigationRouteAppWithParams: ProductResponseNew?, itemViewType: Int,
                               isStoreCarouselView: Boolean, shoppingToolsParams: ShoppingTools?) {
        // The floor analytics event is sent for every tap, even when pageTypeApp is null.
        postEvent(AnalyticsEvent.floorEvent(uniqueName, subCategorySelected))
        if (pageTypeApp == null) return
        try {
            // "content" opens idDataApp as a web page, "" the tapped product, "p" the product whose
            // model code is idDataApp, "s" the CMS page whose slug is idDataApp, "c" a category.
            when (pageTypeApp) {
                "content" -> AppUtils.openWebPage(idDataApp!!, "", requireContext())
                "" -> {
                    navigationRouteAppWithParams?.let {
                        AnalyticsEvent.selectItem(it, positionSelected, EventParams().apply {
                            shoppingTools = shoppingToolsParams
                            type = EventType.SELECT_ITEM
                        })
                    }
                    ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("NAVIGATE_PRODUCT_DETAIL", Bundle().apply {
                        navigationRouteAppWithParams?.let { putString("extra_model_code", it.modelId) }
                        putParcelable("extra_shopping_tool_params", shoppingToolsParams)
                    }))
                }
                "p" -> ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("NAVIGATE_PRODUCT_DETAIL", Bundle().apply {
                    putString("extra_model_code", idDataApp)
                    putParcelable("extra_shopping_tool_params", shoppingToolsParams)
                }))
                "s" -> ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("NAVIGATE_OPECCO", Bundle().apply {
                    putString("extra_slug", idDataApp)
                    putParcelable("extra_shopping_tool_params", shoppingToolsParams)
                }))
                "c" -> presenter?.refreshCategoryCount(pageTypeApp, idDataApp, uniqueName, subCategorySelected, positionSelected,
                    subCategoryId, parentPosition, categorySelected, trackPageName, navigationRouteAppWithParams, itemViewType,
                    null, shoppingToolsParams)
            }
        } catch (e: Exception) {
            // A bad banner (e.g. a "content" one without url) must not crash the home page.
            e.capture()
        }
    }

    override fun onProductAddToCart(productResponseNew: ProductResponseNew?, usedFor: PageType?, shoppingToolsParams: ShoppingTools?) {
        // Kept so the cart sheet opened after the add carries the same shopping tools.
        this.shoppingToolsParams = shoppingToolsParams
        presenter?.updateProductTag("Wcms Home", productResponseNew)
        presenter?.loadStoreAndOpenProduct(productResponseNew, shoppingToolsParams)
    }

    override fun onProductsLoaded(position: Int, product: Any?, shoppingToolsParams: ShoppingTools?) {
        // A null product logs no list view.
        product?.let {
            AnalyticsEvent.viewItemList(it, position, EventParams().apply {
                type = EventType.VIEW_LIST_ITEM
                shoppingTools = shoppingToolsParams
            })
        }
    }
}
