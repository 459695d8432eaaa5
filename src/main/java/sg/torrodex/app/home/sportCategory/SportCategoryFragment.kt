/*
 * Drives a category page that lists either sub categories or a paged product list. onViewCreated
 * updates the toolbar, builds both lists and their click handlers, then either opens the products
 * at once or asks the presenter for the category's filters. The presenter calls back into this
 * view: openSubCategories fills the two-column grid, and openCategory requests the banner and page
 * 0. showProducts, onNoMoreProducts and showEmptyState then update the shared paging state
 * (currentPage, isLoadingMore, isLastPage) that the scroll listener reads. loadedProducts and
 * categoryCards are kept apart and merged by withBanners whenever the whole list is set.
 * Navigation and toolbar changes are posted as ScreenTracker events rather than made here.
 */
package sg.torrodex.app.home.sportCategory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import analytics.AnalyticsEvent
import analytics.EventParams
import analytics.EventType
import analytics.PageType
import analytics.ShoppingTools
import app.bundle.SizeSheetFragment
import app.home.ScreenTracker
import app.home2.ProductEventBus
import app.ids.BaseFragment
import app.log.capture
import app.relatedproducts.CartPopoutDialog
import app.util.AppUtils
import app.util.ViewUtils
import listeners.ProductClickListener
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.algolia.AlgoliaProductResponse
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.wcms.CategoryBannerResponse
import sg.torrodex.app.common.data.entity.SportCategory
import sg.torrodex.app.common.data.entity.StoreNew
import sortsheet.SortBottomSheet
import ui.colorsheet.ColorSheetFragment

/**
 * The category page. Opened with "catId", "catName", "catTitle", "catImg",
 * "TAG_NOT_SHOW_CHILD_CATEGORIES" and "extra_shopping_tool_params". A category with sub categories
 * lists them; otherwise its products are listed page by page from Algolia, with the category's CMS
 * banner cards placed among them, sort, filter and a grid/list toggle.
 */
class SportCategoryFragment : BaseFragment<SportCategoryPresenter>(), SportCategoryView,
    SportCategoryAdapter.OnCategoryClickListener,
    ProductBannerAdapter.ISportsDetailItemListener,
    ProductBannerAdapter.ISportsColorListener,
    ProductBannerAdapter.ISportsRatingListener,
    ProductBannerAdapter.ISportsAddToCartListener,
    ProductBannerAdapter.IBannerClickListener,
    ProductClickListener {

    /**
     * Read once from the arguments in onCreate. catId is what products, banners, filters and sub
     * categories are asked for, and catTitle is preferred over catName for the toolbar title.
     */
    private var catId: String? = null
    private var catName: String? = null
    private var catTitle: String? = null
    private var catImg: String? = null
    /**
     * Analytics context that is passed on to the adapter, the sheets and every navigation event; a
     * child category gets a copy one level deeper.
     */
    private var shoppingToolsParams: ShoppingTools? = null

    private var productAdapter: ProductBannerAdapter? = null
    private var categoryAdapter: SportCategoryAdapter? = null
    /**
     * Starts as a two-column grid; each toggle builds a new adapter and layout manager.
     */
    private var isGridMode = true
    /**
     * Index of the last page requested. The scroll listener increments it before asking the
     * presenter, and loadPage overwrites it.
     */
    private var currentPage = 0
    /**
     * While true, the scroll listener asks for nothing. It is cleared by showProducts,
     * onNoMoreProducts and showEmptyState, and set by loadPage only for pages after 0.
     */
    private var isLoadingMore = false
    /**
     * Set by onNoMoreProducts and cleared by each loadPage, so a refresh or retry can page again.
     */
    private var isLastPage = false

    /** Products of the loaded pages, without banner cards. */
    private val loadedProducts = mutableListOf<AlgoliaProductResponse>()
    /**
     * Null until showBanner runs. The cards are kept outside loadedProducts so that the products
     * can be re-merged with them on any rebuild.
     */
    private var categoryCards: List<CategoryBannerResponse.CategoryCard>? = null
    /**
     * Set by the size sheet's added-to-cart callback and by the cart sheet's callback, and
     * consumed by updateArticleVariant.
     */
    private var pendingCartItem: NewCartItem? = null
    /**
     * Kept so that opening a new cart sheet can dismiss the previous one.
     */
    private var addToCartSheet: CartPopoutDialog? = null

    /**
     * Each of these getters looks the view up on every access and yields null when there is no
     * view, so calls made through them do nothing before onCreateView or after the view is gone.
     */
    private val swipeRefresh get() = view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutProduct)
    private val rvProducts get() = view?.findViewById<RecyclerView>(R.id.recyclerViewProducts)
    private val rvSubCategories get() = view?.findViewById<RecyclerView>(R.id.rv_category)
    private val llTopBar get() = view?.findViewById<LinearLayout>(R.id.llSearchContainer)
    private val tvProductCount get() = view?.findViewById<TextView>(R.id.tvProductCount)
    private val imgToggle get() = view?.findViewById<AppCompatImageView>(R.id.imgToggle)
    private val emptyState get() = view?.findViewById<View>(R.id.emptyStateLayout)
    private val noConnection get() = view?.findViewById<View>(R.id.no_connection)
    private val pagingProgress get() = view?.findViewById<ProgressBar>(R.id.progressBar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            catId = it.getString("catId")
            catName = it.getString("catName")
            catTitle = it.getString("catTitle")
            catImg = it.getString("catImg")
        }
        // The presenter gets the params here, before onViewCreated makes any load request.
        shoppingToolsParams = getParcelableArgument("extra_shopping_tool_params", ShoppingTools::class.java)
        presenter?.setShoppingToolsParams(shoppingToolsParams)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sport_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar, back button, cart and bottom bar are all shown; a null catTitle falls back
        // to catName.
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_TOOLBAR", Bundle().apply {
            putInt("toolbarVisibility", View.VISIBLE)
            putInt("backVisibility", View.VISIBLE)
            putInt("cartVisibility", View.VISIBLE)
            putInt("bottomBarVisibility", View.VISIBLE)
            putString("toolbarTitle", catTitle ?: catName)
        }))

        // The sub-category grid is built even when the products are opened at once; it simply
        // stays hidden then.
        categoryAdapter = SportCategoryAdapter(requireContext(), this)
        rvSubCategories?.layoutManager = GridLayoutManager(requireContext(), 2)
        rvSubCategories?.adapter = categoryAdapter
        setUpProductList()

        view.findViewById<View>(R.id.llSort)?.setOnClickListener {
            // The sheet opens with the presenter's current relevance, so it reflects the active
            // sort.
            SortBottomSheet.newInstance(presenter?.getSearchRelevance()).show(childFragmentManager, SortBottomSheet.TAG)
        }
        view.findViewById<View>(R.id.llFilter)?.setOnClickListener {
            // The filter screen gets the presenter's current query together with the category id.
            ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("NAVIGATE_FILTER", Bundle().apply {
                putParcelable("extra_query_search", presenter?.getQuerySearch())
                putString("extra_cat_id", catId)
            }))
        }
        view.findViewById<View>(R.id.llViewToggle)?.setOnClickListener {
            // Only the presentation changes; setUpProductList re-sets loadedProducts, so nothing
            // is fetched again.
            isGridMode = !isGridMode
            setUpProductList()
        }
        view.findViewById<Button>(R.id.retry_button)?.setOnClickListener {
            // A retry always restarts from the first page.
            hideRetry()
            loadPage(0)
        }
        swipeRefresh?.setOnRefreshListener {
            // The presenter's refreshAlgolia runs before page 0 is requested again.
            presenter?.refreshAlgolia()
            loadPage(0)
        }

        presenter?.subscribeHomeEvents()
        presenter?.subscribeProductEvents()

        // A category opened from a list that already shows its children goes straight to its
        // products; otherwise its sub categories are looked up first.
        if (arguments?.getBoolean("TAG_NOT_SHOW_CHILD_CATEGORIES", false) == true) {
            openCategory(catId)
        } else {
            presenter?.loadCategoryFilters(catId, catName, catImg)
        }
    }

    /** (Re)builds the product list for the current grid/list mode, keeping the loaded items. */
    private fun setUpProductList() {
        // A new adapter is made on every call, so the current grid/list mode and the presenter's
        // in-store flag are read again each time.
        val context = requireContext()
        productAdapter = ProductBannerAdapter(
            context, this, this, this, this, this,
            presenter?.isInsideStore() ?: false,
            isGridMode, this, PageType.CATEGORY, shoppingToolsParams
        )
        if (isGridMode) {
            val grid = GridLayoutManager(context, 2)
            // Banner cards take the whole row.
            grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (productAdapter?.getItemViewType(position) == 17) 2 else 1
            }
            rvProducts?.layoutManager = grid
        } else {
            rvProducts?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
        rvProducts?.adapter = productAdapter
        // Old listeners are removed first. Otherwise each grid/list toggle would add another
        // listener, and several could fire the same page request.
        rvProducts?.clearOnScrollListeners()
        rvProducts?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls count, and only while no page request is in flight and
                // more pages remain.
                if (dy <= 0 || isLoadingMore || isLastPage) return
                // GridLayoutManager is a LinearLayoutManager, so the same check works in both
                // modes.
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                // The next page is asked for when the last few items come into view.
                if (manager.findLastVisibleItemPosition() >= manager.itemCount - 4) {
                    // itemCount includes banner cards. With 40 items, the next page is requested
                    // once the last visible position reaches 36.
                    isLoadingMore = true
                    currentPage++
                    setProgressVisible(true)
                    presenter?.loadPageAgain(currentPage)
                }
            }
        })
        // The toggle icon's selected state mirrors grid mode.
        imgToggle?.isSelected = isGridMode
        // After a rebuild, the products already loaded are shown again, with banner cards merged
        // in.
        if (loadedProducts.isNotEmpty()) {
            productAdapter?.setProducts(withBanners(loadedProducts))
        }
    }

    /** The banner cards go in at their mobile position (clamped to the list), lowest first. */
    private fun withBanners(products: List<AlgoliaProductResponse>): List<AlgoliaProductResponse> {
        val cards = categoryCards
        if (cards.isNullOrEmpty()) return products
        val list = products.toMutableList()
        // Cards go in in ascending order of position, each into a list that already holds the
        // earlier cards. With 10 products and cards at 2 and 5, the cards land at indexes 2 and 5
        // of the final 12-item list. A card at 30 is clamped to the end, and a negative position
        // is clamped to 0.
        for (card in cards.sortedBy { it.positionMobile }) {
            val index = card.positionMobile.toInt().coerceIn(0, list.size)
            // Each card is wrapped in an otherwise empty AlgoliaProductResponse, so the adapter
            // takes a single mixed list.
            list.add(index, AlgoliaProductResponse().apply { categoryCard = card })
        }
        return list
    }

    override fun setSwipeRefreshing(refreshing: Boolean) {
        swipeRefresh?.isRefreshing = refreshing
    }

    override fun errorAlertMessage(message: String?) {
        showMessageOrDefault(message, R.string.app_something_went_wrong_label)
    }

    override fun showLoading() {
        setLoading(true)
    }

    override fun hideProgress() {
        setLoading(false)
    }

    override fun hideRetry() {
        noConnection?.visibility = View.GONE
    }

    override fun showRetry() {
        noConnection?.visibility = View.VISIBLE
    }

    override fun hideEmptyState() {
        emptyState?.visibility = View.GONE
    }

    override fun showEmptyState() {
        // Ends any paging and spinners, and drops the loaded products, so a later grid/list toggle
        // or banner arrival cannot bring old products back.
        isLoadingMore = false
        setSwipeRefreshing(false)
        setProgressVisible(false)
        loadedProducts.clear()
        productAdapter?.setProducts(emptyList())
        tvProductCount?.text = "0"
        emptyState?.visibility = View.VISIBLE
    }

    override fun setProgressVisible(isShow: Boolean) {
        pagingProgress?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun setContentVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        swipeRefresh?.visibility = visibility
        llTopBar?.visibility = visibility
        // Showing the content hides the sub-category grid; hiding the content leaves that grid as
        // it is.
        if (visible) rvSubCategories?.visibility = View.GONE
    }

    override fun loadPage(page: Int) {
        // currentPage and the paging flags are set before the network check, so an offline attempt
        // still resets the paging state.
        currentPage = page
        isLastPage = false
        // Page 0 leaves the scroll listener free. A later page blocks it until the answer comes.
        isLoadingMore = page > 0
        // When offline, the refresh spinner stops and the retry layout shows; the retry button
        // then calls loadPage(0).
        if (!isNetworkAvailable()) {
            setSwipeRefreshing(false)
            showRetry()
            return
        }
        // The presenter is asked with the category id and the page index.
        presenter?.loadBreadcrumbs(catId, null, page)
    }

    override fun onNoMoreProducts(page: Int) {
        // Paging stops until the next loadPage clears isLastPage.
        isLastPage = true
        isLoadingMore = false
        setProgressVisible(false)
    }

    override fun navigateBack() {
        // Going back is a ScreenTracker event; this fragment pops nothing itself.
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("ACTION_BACK", null))
    }

    /** An article was added from the size sheet: the cart icon animates. */
    override fun updateArticleImage() {
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("ANIMATE_CART_ICON", null))
    }

    /** A new article (not a quantity change) was added: it is offered in the cart sheet. */
    override fun updateArticleVariant() {
        // Nothing is shown unless the size sheet has reported an added item.
        val item = pendingCartItem ?: return
        // Only one cart sheet is shown at a time.
        addToCartSheet?.dismiss()
        // The sheet's callback runs after pendingCartItem was cleared below. A null cartItem means
        // a product was tapped and its detail page opens. Otherwise another item was added: it
        // becomes pending again and the cart icon animates.
        addToCartSheet = CartPopoutDialog.newInstance("HomeActivity", item.additionalAttributes?.modelId, item, "Category", shoppingToolsParams, true) { product, _, cartItem ->
            if (cartItem == null) {
                openProduct(product?.modelId)
            } else {
                pendingCartItem = cartItem
                updateArticleImage()
            }
        }
        addToCartSheet?.show(childFragmentManager, "AddToCartSliderFragment")
        // Cleared once shown so a later event does not offer the same item again.
        pendingCartItem = null
    }

    /** The category has no sub categories: its banner and first page of products load. */
    override fun openCategory(catID: String?) {
        // The banner and page 0 are requested together and can answer in either order. showBanner
        // and showProducts each merge whatever the other has already stored.
        rvSubCategories?.visibility = View.GONE
        setContentVisible(true)
        presenter?.loadCategoryBanner(catID)
        loadPage(0)
    }

    override fun openSubCategories(children: List<SportCategory>?, navigateAhead: Boolean, name: String?, image: String?, catId: String?) {
        // Only the children are shown. The refresh spinner and the empty state are cleared, and
        // the product list is left as it was.
        setSwipeRefreshing(false)
        hideEmptyState()
        categoryAdapter?.setCategories(children)
        rvSubCategories?.visibility = View.VISIBLE
    }

    override fun onCategoryClick(children: SportCategory) {
        // The child inherits origin and detail, is labelled with its own name, and sits one level
        // deeper: level 2 becomes 3, and a null level becomes 1.
        val params = ShoppingTools(
            origin = shoppingToolsParams?.origin,
            detail = shoppingToolsParams?.detail,
            label = children.name,
            level = (shoppingToolsParams?.level ?: 0) + 1
        )
        // The bundle uses the same keys that onCreate reads, so the page opened for the child gets
        // its arguments in that shape.
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("ACTION_SPORT_CATEGORY_CLICKED_FROM_CATEGORY_PAGE", Bundle().apply {
            putString("catId", children.categoryId)
            putString("catName", children.name)
            putString("catTitle", children.name)
            putString("catImg", children.image ?: "")
            putParcelable("extra_shopping_tool_params", params)
        }))
    }

    override fun navigateToBannerPage(categoryId: String?, pageToLandOn: String?, idDataApp: String?, bannerType: String?,
                                      bannerName: String?, position: Int, id: String?, parentPosition: Int, floorHeading: String?,
                                      fromOpecco: String?, productResponseNew: ProductResponseNew?, viewType: Int,
                                      shoppingToolsParams: ShoppingTools?) {
        // Banner clicks reuse the sub-category navigation event, with the banner name as both name
        // and title and no image.
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("ACTION_SPORT_CATEGORY_CLICKED_FROM_CATEGORY_PAGE", Bundle().apply {
            // A null or empty categoryId falls back to idDataApp.
            putString("catId", if (!categoryId.isNullOrEmpty()) categoryId else idDataApp)
            putString("catName", bannerName)
            putString("catTitle", bannerName)
            putString("catImg", "")
            putParcelable("extra_shopping_tool_params", shoppingToolsParams)
        }))
    }

    override fun showProducts(algoliaSearchResponses: List<AlgoliaProductResponse>?, fresh: Boolean, itemCount: Int) {
        // Any answer ends the page request in flight and the refresh spinner.
        isLoadingMore = false
        setSwipeRefreshing(false)
        hideRetry()
        // The count shows the itemCount passed in, not the size of the list received.
        tvProductCount?.text = itemCount.toString()
        val list = algoliaSearchResponses ?: emptyList()
        // A fresh answer replaces everything, merges the banners and scrolls to the top. Other
        // answers are appended to the page already shown.
        if (fresh) {
            loadedProducts.clear()
            loadedProducts.addAll(list)
            productAdapter?.setProducts(withBanners(loadedProducts))
            rvProducts?.scrollToPosition(0)
        } else {
            loadedProducts.addAll(list)
            // Appended pages get no banner cards. Cards are merged only when the whole list is
            // set, for example by a toggle or showBanner.
            productAdapter?.appendProducts(list)
        }
    }

    override fun addProductToCart(currentStore: StoreNew?, productResponseNew: ProductResponseNew?, shoppingToolsParams: ShoppingTools?) {
        // No sheet is shown while the fragment is leaving or when there is no product.
        if (isRemoving || isDetached || productResponseNew == null) return
        val isTakeAway: Boolean
        val isInsideStore: Boolean
        // With a known store the store decides take-away, but a voluminous product never has it.
        if (currentStore != null) {
            isTakeAway = ViewUtils.isTakeawayEnabled(currentStore) && !productResponseNew.isVoluminous
            isInsideStore = true
        } else {
            isTakeAway = !productResponseNew.isVoluminous
            isInsideStore = false
        }
        // A product with no items shows the out-of-stock message instead of the size sheet.
        if (productResponseNew.items.isNullOrEmpty()) {
            showMessage(getString(R.string.app_alert_product_out_of_stock_label))
            return
        }
        // onItemAddedToCart stores the added item for updateArticleVariant, and onSlider forwards
        // the sheet's events to the presenter as ProductEvents.
        SizeSheetFragment.newInstance(
            productResponse = productResponseNew,
            isTakeAwayAvailable = isTakeAway,
            isInsideStore = isInsideStore,
            activityTag = "SportCategory",
            addedToCartMethod = "Category",
            addedToCartMethodFrom = PageType.CATEGORY,
            shoppingToolsParams = shoppingToolsParams,
            onItemAddedToCart = { pendingCartItem = it },
            onSlider = { event, bundle -> presenter?.handleProductEvent(ProductEventBus.ProductEvent(event, bundle)) }
        ).show(childFragmentManager, SizeSheetFragment::class.java.simpleName)
    }

    override fun showBanner(categoryBannerResponse: CategoryBannerResponse?) {
        // A null response clears the cards. Without loaded products, the next fresh showProducts
        // merges them instead.
        categoryCards = categoryBannerResponse?.categoryCards
        if (loadedProducts.isNotEmpty()) {
            productAdapter?.setProducts(withBanners(loadedProducts))
        }
    }

    private fun openProduct(modelId: String?) {
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("NAVIGATE_PRODUCT_DETAIL", Bundle().apply {
            putString("extra_model_code", modelId)
            // The action id tells the navigation side which action leads from this page to the
            // product details.
            putInt("EXTRA_ACTION_ID", R.id.action_sportCategoryFragment_to_productDetailsNewFragment)
            putParcelable("extra_shopping_tool_params", shoppingToolsParams)
        }))
    }

    override fun onSportsDetailItemClicked(modelData: AlgoliaProductResponse?, position: Int, shoppingToolsParams: ShoppingTools?) {
        // A null item is ignored. Otherwise analytics are sent before navigating.
        modelData ?: return
        AnalyticsEvent.selectItem(modelData, position, EventParams().apply {
            type = EventType.SELECT_ITEM
            shoppingTools = shoppingToolsParams
        })
        openProduct(modelData.modelId)
    }

    override fun onSportsColorClicked(modelData: AlgoliaProductResponse?, position: Int) {
        val models = modelData?.otherModels
        // Nothing opens without other models; the colour sheet starts at the first one.
        if (models.isNullOrEmpty()) return
        ColorSheetFragment.newInstance(models, 0).show(childFragmentManager, ColorSheetFragment.TAG)
    }

    override fun onSportsRatingClicked(modelData: AlgoliaProductResponse?, position: Int) {
        // When offline, only an info message shows and no navigation event is posted.
        if (!isNetworkAvailable()) {
            showInfoRes(R.string.app_no_internet_connection_label)
            return
        }
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("NAVIGATE_TO_REVIEW", Bundle().apply {
            putString("TAG_PRODUCT_MODEL_ID", modelData?.modelId)
            putString("TAG_PRODUCT_PROVIDER", modelData?.partnerName)
        }))
    }

    override fun onSportsAddToCartClicked(modelData: AlgoliaProductResponse?, position: Int, usedFor: PageType?, shoppingToolsParams: ShoppingTools?) {
        // Product details are fetched first. The row's params are used, falling back to the page's
        // own.
        presenter?.loadProductDetails(modelData?.modelId, shoppingToolsParams ?: this.shoppingToolsParams)
    }

    override fun onBannerItemClicked(pageToLandOn: String?, idDataApp: String?, bannerType: String?, bannerName: String?,
                                     position: Int, id: String?, parentPosition: Int, floorHeading: String?, fromOpecco: String?,
                                     productResponseNew: ProductResponseNew?, viewType: Int, shoppingToolsParams: ShoppingTools?) {
        // The analytics event is posted even when the banner leads nowhere.
        postEvent(AnalyticsEvent.floorEvent(bannerType, bannerName))
        if (pageToLandOn == null) return
        try {
            // "content" opens idDataApp as a web page, "p" the product whose model code it is, "s"
            // the CMS page whose slug it is, "c" a category (resolved through the stored tree).
            when (pageToLandOn) {
                "content" -> AppUtils.openWebPage(idDataApp!!, "", requireContext())
                "p" -> openProduct(idDataApp)
                "s" -> ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("NAVIGATE_OPECCO_FROM_CATEGORY", Bundle().apply {
                    putString("extra_slug", idDataApp)
                    putParcelable("extra_shopping_tool_params", shoppingToolsParams)
                }))
                "c" -> presenter?.loadLandingCount(pageToLandOn, idDataApp, bannerType, bannerName, position, id, parentPosition,
                    floorHeading, fromOpecco, productResponseNew, viewType, shoppingToolsParams)
            }
        } catch (e: Exception) {
            // A bad banner (e.g. a "content" one without url) must not crash the page.
            capture(e)
        }
    }

    override fun onProductsLoaded(position: Int, product: Any?, shoppingToolsParams: ShoppingTools?) {
        // A null product sends no view-item-list event.
        product?.let {
            AnalyticsEvent.viewItemList(it, position, EventParams().apply {
                type = EventType.VIEW_LIST_ITEM
                shoppingTools = shoppingToolsParams
            })
        }
    }
}
