/*
 * Shows a home screen built from CMS floors in two vertical lists, each with its own WCMSAdapter:
 * showFloors fills the default list, and showHomeContent fills the second list and swaps which
 * list is visible. After either method sets its floors, it asks the presenter to load each product
 * floor by model ids, with a flag that showProductFloor later uses to pick the adapter. Adding to
 * cart runs onProductAddToCart, then showProduct, which opens a size sheet. The item that sheet
 * adds waits in pendingCartItem until the Lottie animation started by onArticleSelected ends, and
 * then showAddToCartSheet shows and clears it. Navigation and toolbar changes are posted as
 * ScreenTracker events rather than done here.
 */
package sg.torrodex.app.home.opeccoHome

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.util.SparseIntArray
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import analytics.AnalyticsEvent
import analytics.EventParams
import analytics.EventType
import analytics.PageType
import analytics.ShoppingTools

import animation.AnimationType
import animations.ScaleAnimation

import animator.AnimationEndListener

import app.ids.BaseFragment

import app.relatedproducts.CartPopoutDialog

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide

import app.home2.DashboardPresenter
import ym.WCMSAdapter
import app.home2.HomeView
import app.home2.ProductEventBus

import app.log.capture

import app.home.ScreenTracker


import listeners.ItemClickListener
import listeners.ProductClickListener

import logging.Logger

import analytics.page.PageViewParams

import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.wcms.HomePageResponse
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.home.HomeActivity

import app.bundle.SizeSheetFragment

import app.util.AppUtils
import app.util.ViewUtils

class OpeccoHomeFragment : BaseFragment<DashboardPresenter>(), HomeView, ItemClickListener, ProductClickListener {
    /**
     * Backs rv_deca_floors and is created in onViewCreated, so before that every call through it
     * does nothing.
     */
    private var defaultAdapter: WCMSAdapter? = null
    /**
     * Backs rv_1111_floors and is filled only by showHomeContent.
     */
    private var adapter1111: WCMSAdapter? = null
    /**
     * Written by the size sheet's onItemAddedToCart and by the cart dialog's callback, and read
     * and cleared by showAddToCartSheet; if it is null when the animation ends, no cart sheet
     * opens.
     */
    private var pendingCartItem: NewCartItem? = null
    /**
     * Kept from onProductAddToCart so the cart dialog and its product-detail bundle get the same
     * params later.
     */
    private var shoppingToolsParams: ShoppingTools? = null
    /**
     * At most one cart dialog is held; showAddToCartSheet dismisses the old one before making a
     * new one.
     */
    private var addToCartSheet: CartPopoutDialog? = null

    /**
     * Each getter calls findViewById on the current view at every access, so it returns null
     * before onCreateView and after the view is destroyed, which is why every use goes through ?.
     */
    private val txt_home_title get() = view?.findViewById<AppCompatTextView>(R.id.txt_home_title)
    private val imgPairThumbnail get() = view?.findViewById<AppCompatImageView>(R.id.imgPairThumbnail)
    private val rv_deca_floors get() = view?.findViewById<RecyclerView>(R.id.rv_deca_floors)
    private val rv_1111_floors get() = view?.findViewById<RecyclerView>(R.id.rv_1111_floors)
    private val rlCardDetailContainer get() = view?.findViewById<RelativeLayout>(R.id.rlCardDetailContainer)
    private val rlCoachMark get() = view?.findViewById<RelativeLayout>(R.id.rlCoachMark)
    private val imgAnim get() = view?.findViewById<LottieAnimationView>(R.id.imgAnim)
    private val no_connection get() = view?.findViewById<LinearLayout>(R.id.no_connection)
    private val retry_button get() = view?.findViewById<Button>(R.id.retry_button)

    companion object {}

    /**
     * is1111 matches the last argument to loadProductFloor: false from showFloors, true from
     * showHomeContent. The !! checks run only when the chosen adapter is non-null, and then a null
     * list, heading or name throws, while the empty strings passed for one of the last two are
     * accepted.
     */
    override fun showProductFloor(productResponseNewArrayList: ArrayList<ProductResponseNew>?, floorHeading: String?, floorName: String?, is1111: Boolean) {
        if (is1111) adapter1111?.updateProductList(productResponseNewArrayList!!, floorHeading!!, floorName!!)
        else defaultAdapter?.updateProductList(productResponseNewArrayList!!, floorHeading!!, floorName!!)
    }

    /**
     * A null response or one with no floors clears the default list and shows no_connection;
     * otherwise it sets the toolbar title, fills the list and requests the product floors.
     */
    override fun showFloors(data: HomePageResponse?) {
        if (data != null && data.floor.size > 0) {
            // The title goes out as a toolbar event under "toolbarTitle", unlike showHomeContent,
            // which writes txt_home_title directly.
            val bundle = Bundle().apply { putString("toolbarTitle", data.appTitle) }
            ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_TOOLBAR", bundle))

            defaultAdapter?.setFloors(data.floor)
            no_connection?.visibility = View.GONE

            // Product floors are loaded separately by their model ids
            val floors = ArrayList(data.floor)
            // The loop walks a copy, so changes to data.floor while it runs don't affect it. For
            // floor types [20, 5, 16] it makes two loadProductFloor calls, and the type-5 floor is
            // shown only through setFloors.
            for (floor in floors) {
                if (floor.type == 20) {
                    val f = floor as HomePageResponse.ProductList
                    // The last argument is false here and true in showHomeContent.
                    presenter?.loadProductFloor("", f.modelIdsString, floor.name, false)
                } else if (floor.type == 16) {
                    // If productsLists is null, the model ids argument is null.
                    val f = floor as HomePageResponse.SideBannerProductFloor
                    presenter?.loadProductFloor(f.floorHeading, f.productsLists?.modelIdsString, "", false)
                }
            }
        } else {
            // On a null response or one with no floors the list is emptied, so stale floors don't
            // stay under the no-connection view.
            defaultAdapter?.clearFloors()
            no_connection?.visibility = View.VISIBLE
        }
    }

    /**
     * Picks the takeaway and in-store flags for the size sheet. With a store whose takeaway is
     * enabled and a voluminous product, the flags are false and true. With no store and a
     * non-voluminous product, they are true and false, and with no store a null product throws at
     * p!!.
     */
    override fun showProduct(currentStore: StoreNew?, productResponseNew: ProductResponseNew?, shoppingToolsParams: ShoppingTools?) {
        // Stops here if the fragment is leaving, before a child sheet is shown on its
        // childFragmentManager.
        if (isRemoving || isDetached) return
        val p = productResponseNew
        var isDefaultShowAll: Boolean
        var isShowAtAllStores: Boolean
        if (currentStore != null) {
            isDefaultShowAll = ViewUtils.isTakeawayEnabled(currentStore)
            // This can only turn takeaway off: a voluminous product forces false, and a
            // non-voluminous one keeps the store's result.
            if (p != null && p.isVoluminous) isDefaultShowAll = !p.isVoluminous
            isShowAtAllStores = true
        } else {
            isDefaultShowAll = !p!!.isVoluminous
            isShowAtAllStores = false
        }
        val items = p?.items
        if (!items.isNullOrEmpty()) {
            // onAddToCart only stores the item. The cart sheet for it opens later, when
            // onArticleSelected's animation ends.
            SizeSheetFragment.newInstance(
                    productResponse = p!!,
                    isTakeAwayAvailable = isDefaultShowAll,
                    isInsideStore = isShowAtAllStores,
                    activityTag = "Opecco Home",
                    addedToCartMethod = "Search",
                    addedToCartMethodFrom = PageType.HOMEPAGE,
                    shoppingToolsParams = shoppingToolsParams,
                    onItemAddedToCart = { pendingCartItem = it },
                    onSlider = { event, bundle -> presenter?.onProductEvent(ProductEventBus.ProductEvent(event, bundle)) }
            ).show(this.childFragmentManager, SizeSheetFragment::class.java.simpleName)
        } else {
            // A null product or one with no items gets the out-of-stock message instead of a
            // sheet.
            showMessage(getString(R.string.app_alert_product_out_of_stock_label))
        }
    }

    /**
     * A non-empty response shows rv_1111_floors and the card container and hides rv_deca_floors;
     * its product floors are requested with the flag true, so they land in adapter1111.
     */
    override fun showHomeContent(data: HomePageResponse?) {
        if (data != null && data.floor.size > 0) {
            txt_home_title?.text = data.appTitle
            adapter1111?.setFloors(data.floor)

            no_connection?.visibility = View.GONE
            rv_1111_floors?.visibility = View.VISIBLE
            rlCardDetailContainer?.visibility = View.VISIBLE
            rv_deca_floors?.visibility = View.GONE

            // Product floors are loaded separately by their model ids
            val floorWithId1111 = ArrayList(data.floor)
            for (floor in floorWithId1111) {
                if (floor.type == 20) {
                    val f = floor as HomePageResponse.ProductList
                    presenter?.loadProductFloor("", f.modelIdsString, floor.name, true)
                } else if (floor.type == 16) {
                    val f = floor as HomePageResponse.SideBannerProductFloor
                    presenter?.loadProductFloor(f.floorHeading, f.productsLists?.modelIdsString, "", true)
                }
            }
        } else {
            // On failure the visibility of rv_deca_floors is left unchanged here.
            rv_1111_floors?.visibility = View.GONE
            rlCardDetailContainer?.visibility = View.GONE
            showMessageRes(R.string.app_something_went_wrong_label)
        }
    }

    override fun navigateToCategory(categoryId: String?, pageToLandOn: String?, idDataApp: String?, bannerType: String?, bannerName: String?,
                                 position: Int, id: String?, parentPosition: Int, floorHeading: String?, fromOpecco: String?,
                                 productResponseNew: ProductResponseNew?, viewType: Int, categoryImage: String?, shoppingToolsParams: ShoppingTools?) {
        // Builds the category bundle and posts it as an event; categoryImage is not read.
        Logger.debug("Deca Category Id: Opecco $categoryId")
        Logger.debug("Deca idDataApp:Opecco $idDataApp")
        val bundle = Bundle()
        // catId falls back to idDataApp when categoryId is null or empty; categoryId "" with
        // idDataApp "123" gives catId "123".
        if (categoryId != null && categoryId.isNotEmpty()) {
            bundle.putString("catId", categoryId)
        } else {
            bundle.putString("catId", idDataApp)
        }
        bundle.putString("catName", bannerName)
        // View type 17 titles the page with floorHeading, or "Products" when that is blank; every
        // other view type uses bannerName.
        if (viewType == 17) {
            if (AppUtils.isBlank(floorHeading)) {
                bundle.putString("catTitle", "Products")
            } else {
                bundle.putString("catTitle", floorHeading)
            }
        } else {
            bundle.putString("catTitle", bannerName)
        }
        bundle.putParcelable("extra_shopping_tool_params", shoppingToolsParams)
        bundle.putString("catImg", null)
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("ACTION_SPORT_CATEGORY_CLICKED_FROM_OPECCO", bundle))
    }

    /**
     * Only the default list is scrolled back to the top.
     */
    override fun refreshHome() {
        rv_deca_floors?.scrollToPosition(0)
    }

    override fun onProductsLoaded(position: Int, product: Any?, shoppingToolsParams: ShoppingTools?) {}

    /**
     * Stores the shopping-tool params first, so the cart dialog built later in showAddToCartSheet
     * uses them, then saves the product and hands it to the presenter with those params.
     */
    override fun onProductAddToCart(productResponseNew: ProductResponseNew?, usedFor: PageType?, shoppingToolsParams: ShoppingTools?) {
        this.shoppingToolsParams = shoppingToolsParams
        presenter?.saveProduct("Opecco Home", productResponseNew)
        presenter?.showProductWithStore(productResponseNew, shoppingToolsParams)
    }

    /**
     * Makes the animation view visible and runs the scale and Lottie animations on it. Old
     * listeners are removed before one is added, so repeated calls don't stack end handlers that
     * would each open a cart sheet.
     */
    override fun onArticleSelected() {
        imgAnim?.visibility = View.VISIBLE
        playScaleAnimation(imgAnim)
        imgAnim?.playAnimation()

        imgAnim?.removeAllAnimatorListeners()
        imgAnim?.addAnimatorListener(object : AnimationEndListener {
            // When the animation ends, the view is hidden, the cart icon event is posted, and the
            // pending item, if any, gets its sheet.
            override fun onAnimationEnd(animation: Animator) {
                imgAnim?.visibility = View.GONE
                ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("ANIMATE_CART_ICON", null))
                showAddToCartSheet()
            }
        })
    }

    /**
     * Does nothing while pendingCartItem is null. Otherwise it replaces any open cart dialog with
     * one for the pending item and then clears the item, so the next animation end doesn't reopen
     * it.
     */
    private fun showAddToCartSheet() {
        pendingCartItem?.let {
            if (addToCartSheet != null) {
                addToCartSheet?.dismiss()
                addToCartSheet = null
            }
            addToCartSheet = CartPopoutDialog.newInstance("HomeActivity", it.additionalAttributes?.modelId, it, "Search", shoppingToolsParams, true) { product, _, cartItem ->
                if (cartItem == null) {
                    val b = Bundle().apply {
                        product?.let { p -> putString("extra_model_code", p.modelId) }
                        putParcelable("extra_shopping_tool_params", shoppingToolsParams)
                    }
                    ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("NAVIGATE_PRODUCT_DETAIL_FROM_OPECCO", b))
                } else {
                    pendingCartItem = cartItem
                    imgAnim?.playAnimation()
                    playScaleAnimation(imgAnim)
                    imgAnim?.playAnimation()
                }
            }
            addToCartSheet?.show(childFragmentManager, "AddToCartSliderFragment")
            pendingCartItem = null
        }
    }

    /**
     * Throws on a null view because of !!, for example when imgAnim is looked up with no view; the
     * animation starts after the set delay.
     */
    private fun playScaleAnimation(thisView: View?) {
        val scaleAnimation = ScaleAnimation(AnimationType.SCALEXY, 15.0, 4.0, 0.0f, 1.0f)
        scaleAnimation.delay = 100
        scaleAnimation.start(thisView!!)
    }

    private fun openUrl(url: String) {
        AppUtils.openWebPage(url, "", requireContext())
    }

    override fun openSearch() {
        val bundle = Bundle().apply {
            putBoolean("extra_is_from_allsports", false)
        }
    }

    /**
     * Marks the presenter as retained, then attaches it and starts observing home events on each
     * start.
     */
    override fun onStart() {
        super.onStart()
        setPresenterRetained(true)
        presenter?.attach()
        presenter?.observeHomeEvents()
    }

    /**
     * Product events are observed from onAttach, which on first display comes before the
     * presenter's attach call in onStart.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter?.observeProductEvents()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_opecco_home, container, false)
    }

    /**
     * Logs a homepage screen view on every resume, not only the first time.
     */
    override fun onResume() {
        super.onResume()
        Logger.info("Opecco: onResume")
        AnalyticsEvent.screenView(PageViewParams().apply {
            setScreenName("/")
            setPageName("/")
            setPageGroup("homepage")
            setPageCategories(ArrayList(listOf("home")))
        })
    }

    /**
     * Sets the presenter's slug from the arguments, with "" when none is given, builds both
     * adapters and attaches them, then requests floors and wires the buttons, the tutorial
     * callback and the toolbar.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments ?: Bundle()
        // The slug is assigned before presenter.loadFloors is called below.
        presenter?.slug = bundle.getString("extra_slug", "")
        val shoppingToolsParams = bundle.getParcelable<ShoppingTools>("extra_shopping_tool_params")

        // Setup Default Adapter
        defaultAdapter = WCMSAdapter(SparseIntArray(), requireContext(), Glide.with(requireContext()), this, this, PageType.HOMEPAGE)
        adapter1111 = WCMSAdapter(SparseIntArray(), requireContext(), Glide.with(requireContext()), this, this, PageType.HOMEPAGE)

        rv_deca_floors?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rv_deca_floors?.adapter = defaultAdapter
        // PREVENT_WHEN_EMPTY holds back restoring the saved scroll position until the adapter has
        // items, since the floors arrive asynchronously.
        rv_deca_floors?.adapter?.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY

        rv_1111_floors?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rv_1111_floors?.adapter = adapter1111
        rv_1111_floors?.adapter?.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        // Called only after both adapters are attached, so floors that come back through
        // showFloors find defaultAdapter set.
        presenter?.loadFloors()

        retry_button?.setOnClickListener { onRefreshClick(it) }
        imgPairThumbnail?.setOnClickListener { toggleRecyclerVisibility(it) }

        (activity as HomeActivity?)?.listener = object : HomeActivity.TutorialCallback {
            override fun onAction() {
                openSearch()
            }
        }

        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_TOOLBAR", Bundle().apply {
            putInt("backVisibility", View.VISIBLE)
            putInt("cartVisibility", View.VISIBLE)
            putInt("toolbarVisibility", R.drawable.ic_close)
            putInt("bottomBarVisibility", View.VISIBLE)
        }))
        // Insets are requested only when the coach-mark view exists in the inflated layout.
        if (rlCoachMark != null) {
            ViewCompat.requestApplyInsets(rlCoachMark!!)
        }
    }

    private fun onRefreshClick(view: View) {
        presenter?.refresh()
        // The no-connection view is hidden right away. showFloors shows it again if a
        // response has no floors.
        no_connection?.visibility = View.GONE
    }

    // Switches back from the 11.11 floors to the regular floors
    private fun toggleRecyclerVisibility(view: View) {
        // Only switches from rv_1111_floors to rv_deca_floors and never back; when rv_1111_floors
        // is not visible, a tap does nothing.
        if (rv_1111_floors?.visibility == View.VISIBLE) {
            rv_1111_floors?.visibility = View.GONE
            rlCardDetailContainer?.visibility = View.GONE
            rv_deca_floors?.visibility = View.VISIBLE
        }
    }

    override fun onItemClicked(pageToLandOn: String?, idDataApp: String?, bannerType: String?, bannerName: String?, position: Int, id: String?,
                                   parentPosition: Int, floorHeading: String?, fromOpecco: String?, productResponseNew: ProductResponseNew?,
                                   viewType: Int, isNotShowCategories: Boolean, shoppingToolsParams: ShoppingTools?) {
        // The floor analytics event is posted for every click, even when pageToLandOn is null and
        // nothing else happens.
        postEvent(AnalyticsEvent.floorEvent(bannerType, bannerName))
        if (pageToLandOn == null) return
        try {
            // Codes: "content" opens idDataApp as a URL, "" navigates using the product's modelId,
            // "s" shows the CMS page whose slug is idDataApp here, "p" uses idDataApp as the model
            // code, and "c" loads a category floor. Any other value does nothing.
            when (pageToLandOn) {
                "content" -> openUrl(idDataApp!!)
                "" -> {
                    // select_item analytics is sent only when a product is present, but the
                    // navigation event is posted either way, and without a product the bundle has
                    // no model code.
                    productResponseNew?.let {
                        AnalyticsEvent.selectItem(it, position, EventParams().apply {
                            shoppingTools = shoppingToolsParams
                            type = EventType.SELECT_ITEM
                        })
                    }
                    ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("NAVIGATE_PRODUCT_DETAIL_FROM_OPECCO", Bundle().apply {
                        productResponseNew?.let { putString("extra_model_code", it.modelId) }
                        putParcelable("extra_shopping_tool_params", shoppingToolsParams)
                    }))
                }
                "p" -> {
                    ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("NAVIGATE_PRODUCT_DETAIL_FROM_OPECCO", Bundle().apply {
                        putString("extra_model_code", idDataApp)
                        putParcelable("extra_shopping_tool_params", shoppingToolsParams)
                    }))
                }
                "s" -> {
                    presenter?.loadHomeContent(idDataApp)
                }
                "c" -> presenter?.openCategory(pageToLandOn, idDataApp, bannerType, bannerName, position, id, parentPosition, floorHeading, fromOpecco, productResponseNew, viewType, null, shoppingToolsParams)
            }
        } catch (e: Exception) {
            // Any exception, such as the one thrown by idDataApp!! for "content" with a null id,
            // is printed and captured here rather than rethrown.
            e.printStackTrace()
            capture(e)
        }
    }

    /**
     * After an article is added, an event is posted so the cart count gets updated.
     */
    override fun onArticleSelectedDone() {
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_CART_COUNT", null))
    }
}
