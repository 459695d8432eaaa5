/*
 * Shows search results for a chosen query or suggestion in two switchable views, a single-column
 * list and a two-column grid, whose adapters are filled, appended to and cleared together. Setup
 * follows a fixed order. onAttach subscribes the presenter and calls init on the injected search
 * manager. onCreate builds both adapters and sets the default relevance. onViewCreated fills the
 * header and posts setupViews 400 ms later, which wires clicks, layout managers and paging
 * listeners and starts the first load. Results arrive through the RecentSearchView overrides:
 * showSearchResults replaces the lists and caches the page, showSuggestions appends later pages,
 * and showPage caps how many pages scrolling may request.
 */
package sg.torrodex.app.home.search.recent

import app.home2.ProductEventBus
import android.animation.Animator
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import algolia.AlgoliaSearchManager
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
import ui.colorsheet.ColorSheetFragment
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import listeners.ProductClickListener
import app.log.capture
import app.home.ScreenTracker
import app.bundle.SizeSheetFragment
import search.SuggestionAdapter
import sortsheet.SortBottomSheet
import analytics.page.PageViewParams
import app.util.AppUtils
import app.util.isTakeawayEnabled
import app.util.toUpperCaseLocale
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.common.data.dto.search.AlgoliaSuggestionResponse
import sg.torrodex.app.common.data.dto.search.SearchRelevance
import sg.torrodex.app.common.data.entity.AlgoliaSearchResponse
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.repo.ShopRepository
import javax.inject.Inject

/**
 * Acts as every adapter listener itself, so item, colour, cart, rating and product-load callbacks
 * from both adapters land in the methods below. The presenter comes from BaseFragment and may be
 * null, which is why most presenter calls are null-safe.
 */
class RecentSearchFragment : BaseFragment<RecentSearchPresenter>(), RecentSearchView,
    RecentSearchAdapter.ItemClickListener, RecentSearchAdapter.ColorClickListener,
    RecentSearchAdapter.AddToCartListener, RecentSearchAdapter.RatingBarClickListener,
    ProductClickListener {

    /**
     * Injected through its setter and null until then. It is handed to the presenter for searching
     * and paging, and asked for index names when opening colours or product details.
     */
    @set:Inject
    var suggestionHelper: AlgoliaSearchManager? = null
    private var linearAdapter: RecentSearchAdapter? = null
    private var gridAdapter: RecentSearchAdapter? = null
    private var suggestionAdapter: SuggestionAdapter? = null

    /**
     * False shows the linear list and true shows the grid. Only onViewToggleClick flips it.
     */
    private var isGridMode: Boolean = false
    /**
     * Last page requested, where 0 is the first page. The scroll listeners increment it before
     * each request, and loadSearchResults and showSortApplied reset it.
     */
    private var pageNumber: Int = 0
    /**
     * Set by a scroll listener just before it asks for a page and cleared only through setLoading,
     * so at most one page request is pending at a time.
     */
    private var isLoading: Boolean = false
    private var layoutManager: LinearLayoutManager? = null
    private var gridLayoutManager: GridLayoutManager? = null
    private var vibrator: Vibrator? = null
    /**
     * Holds the item that the size sheet reports as added to the cart. showAddToCartSheet reads it
     * and then clears it, and the popout callback may replace it with the item it returns.
     */
    private var newItem: NewCartItem? = null

    private var addToCartContainer: CartPopoutDialog? = null

    /**
     * Shopping tool params received in the arguments. They are passed to both adapters and the
     * cart popout, and their origin is copied into newToolParams.
     */
    private var shoppingToolParams: ShoppingTools? = null
    /**
     * Summary of the current category, sort, filter and view choices built by updateToolParams.
     * Analytics and cart calls prefer it over the params an adapter passes in, and it is null when
     * nothing is chosen.
     */
    private var newToolParams: ShoppingTools? = null
    /**
     * Query from the arguments. It prefills the search input and seeds the suggestion adapter.
     */
    private var initialQuery: String? = ""
    private var selectedCategory: String = ""
    /**
     * Empty until the first view toggle, so updateToolParams reports the view mode only after the
     * user has switched it once.
     */
    private var modeType: String = ""
    /**
     * True means the next loadSearchResults runs a fresh search. False means it redraws the cached
     * list. It starts true and becomes false after results are shown.
     */
    private var isClearAction: Boolean = true
    /**
     * Upper bound for pageNumber. loadSearchResults resets it to 1000, and showPage can only lower
     * it.
     */
    private var maxPages: Int = 1000
    /**
     * Starts true, and loadSearchResults sets it false. The linear scroll listener requests a page
     * only while it is false.
     */
    private var hasMoreResults: Boolean = true
    /**
     * Cache of every result shown since the last fresh search, including appended pages. It lets
     * loadSearchResults redraw the lists without a new search.
     */
    private val searchResultsList = ArrayList<AlgoliaSearchResponse>()

    /**
     * Returns at once when no item is waiting. Any popout already open is dismissed and its tagged
     * fragment removed before a new one is created, so only one dialog with that tag exists at a
     * time.
     */
    private fun showAddToCartSheet() {
        val newItem = newItem ?: return

        if (addToCartContainer != null) {
            addToCartContainer?.dismiss()
            var frag = childFragmentManager.findFragmentByTag("AddToCartSliderFragment")
            if (frag != null) {
                childFragmentManager.beginTransaction().remove(frag).commit()
            }
            addToCartContainer = null
        }

        // In the callback, a null cartItem means the user chose to open the product, so it
        // navigates to product details. Otherwise it stores the returned item, vibrates and plays
        // the confirmation animation.
        addToCartContainer = CartPopoutDialog.newInstance(
            "HomeActivity",
            newItem.additionalAttributes?.modelId,
            newItem,
            "Search",
            this@RecentSearchFragment.shoppingToolParams,
            true
        ) { product, shoppingTool, cartItem ->
            if (cartItem == null) {
                val argsIntent = Bundle()
                argsIntent.putString("extra_model_code", product?.modelId)
                argsIntent.putInt(
                    "EXTRA_ACTION_ID",
                    R.id.action_fragmentRecentSearch_to_productDetailsNewFragment
                )
                ScreenTracker.getInstance().post(
                    ScreenTracker.TrackingEvent(
                        "NAVIGATE_PRODUCT_DETAIL",
                        argsIntent
                    )
                )
            } else {
                this@RecentSearchFragment.newItem = cartItem
                vibrateFeedback()
                val animView = view?.findViewById<LottieAnimationView>(R.id.actionApiAnimation)
                animView?.visibility = View.VISIBLE
                animateScale(view?.findViewById<LottieAnimationView>(R.id.actionApiAnimation), 100)
                view?.findViewById<LottieAnimationView>(R.id.actionApiAnimation)?.playAnimation()
            }
        }

        addToCartContainer?.show(childFragmentManager, "AddToCartSliderFragment")
        // Clearing the item after showing the dialog means a later call without a fresh item
        // returns early instead of reopening the same product.
        this.newItem = null
    }

    /**
     * Upper-cases only the first character using the locale-aware helper and keeps the rest
     * unchanged. For example, "running shoes" becomes "Running shoes". Null or empty input gives
     * "".
     */
    private fun capitalize(str: String?): String {
        return if (!str.isNullOrEmpty()) {
            val first = str.substring(0, 1).toUpperCaseLocale()
            val rest = str.substring(1)
            "$first$rest"
        } else ""
    }

    /**
     * Builds matching label and detail strings, each joined with " | ". For example, with category
     * "Shoes", a non-default relevance R, filters A and B, and grid mode after a toggle, label is
     * "Shoes | R | A, B | grid" and detail is "Trending | Sort | Filter | View".
     */
    private fun updateToolParams() {
        try {
            var label = ""
            var detail = ""

            if (selectedCategory.isNotEmpty()) {
                label += (if (label.isNotEmpty()) " | " else "") + selectedCategory
                detail += (if (detail.isNotEmpty()) " | " else "") + "Trending"
            }

            // A null presenter also counts as non-default here, which adds "Sort" with an empty
            // label part.
            if (presenter?.getRelevance() != SearchRelevance.MOST_RELEVANT) {
                label += (if (label.isNotEmpty()) " | " else "") + (presenter?.getRelevance() ?: "")
                detail += (if (detail.isNotEmpty()) " | " else "") + "Sort"
            }

            // Filter names come from the map's keys, joined with ", ", and are added only when at
            // least one filter value is present.
            val querySearch = presenter?.querySearch?.selectedFilters
            if (querySearch != null && querySearch.values.isNotEmpty()) {
                detail += (if (detail.isNotEmpty()) " | " else "") + "Filter"
                var queryLabels = ""
                presenter?.querySearch?.selectedFilters?.keys?.forEach {
                    queryLabels += (if (queryLabels.isNotEmpty()) ", " else "") + it.name
                }
                label += (if (label.isNotEmpty()) " | " else "") + queryLabels
            }

            if (modeType.isNotEmpty()) {
                label += (if (label.isNotEmpty()) " | " else "") + (if (isGridMode) "grid" else "list")
                detail += (if (detail.isEmpty()) "" else " | ") + "View"
            }

            // newToolParams is set only when some label part exists. Otherwise it is reset to
            // null, so callers fall back to the incoming params.
            if (label.isNotEmpty()) {
                newToolParams = ShoppingTools().also {
                    it.origin = shoppingToolParams?.origin
                    it.detail = detail
                    it.label = label
                }
            } else {
                newToolParams = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.capture()
        }
    }

    /**
     * Shows exactly one of the two lists. Both always hold the same items, so switching views
     * needs no reload.
     */
    private fun updateViewMode() {
        if (isGridMode) {
            view?.findViewById<RecyclerView>(R.id.recyclerViewProductsGrid)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.recyclerViewProducts)?.visibility = View.GONE
        } else {
            view?.findViewById<RecyclerView>(R.id.recyclerViewProductsGrid)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.recyclerViewProducts)?.visibility = View.VISIBLE
        }
    }

    // Requests the next page once the list has been scrolled far enough
    private fun setupViewsForSuggestions() {
        // Existing listeners are cleared first because this runs from both setupViews and
        // onResume, and repeated calls would otherwise stack duplicate listeners.
        view?.findViewById<RecyclerView>(R.id.recyclerViewProducts)?.clearOnScrollListeners()
        view?.findViewById<RecyclerView>(R.id.recyclerViewProducts)?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The list pages only when its last item is visible. For example, with 20 items
                // the last visible position must be 19.
                val visibleItemCount: Int = linearAdapter?.itemCount ?: 0

                val pastVisibleItems = layoutManager?.findLastVisibleItemPosition()
                if (layoutManager != null &&
                    pastVisibleItems == visibleItemCount - 1 &&
                    !hasMoreResults &&
                    !isLoading &&
                    pageNumber < maxPages
                ) {
                    isLoading = true
                    pageNumber += 1
                    // If the selector text is blank, no page is requested. The counter has still
                    // advanced and isLoading stays set until setLoading clears it.
                    val isSearchEmpty = AppUtils.isBlank(
                        view?.findViewById<AppCompatTextView>(R.id.tvSearchSelector)?.text.toString()
                    )
                    if (!isSearchEmpty) {
                        presenter?.loadNextPage(suggestionHelper, pageNumber)
                    }
                }
            }
        })

        view?.findViewById<RecyclerView>(R.id.recyclerViewProductsGrid)?.clearOnScrollListeners()
        view?.findViewById<RecyclerView>(R.id.recyclerViewProductsGrid)?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Half the grid's item count is the threshold. For example, with 20 items the
                // request fires once the last visible position passes 9, well before the end.
                val visibleItemCount: Int = (gridAdapter?.itemCount ?: 0) / 2

                val pastVisibleItems = gridLayoutManager!!.findLastVisibleItemPosition()
                if (gridLayoutManager != null &&
                    pastVisibleItems > visibleItemCount - 1 &&
                    !isLoading &&
                    pageNumber < maxPages
                ) {
                    isLoading = true
                    pageNumber += 1
                    val isSearchEmpty = AppUtils.isBlank(
                        view?.findViewById<AppCompatTextView>(R.id.tvSearchSelector)?.text.toString()
                    )
                    if (!isSearchEmpty) {
                        presenter?.loadNextPage(suggestionHelper, pageNumber)
                    }
                }
            }
        })
    }

    /**
     * Order matters here. The tool params are rebuilt first, and isClearAction is set before
     * loadSearchResults so that it runs a new search instead of replaying the cache. The cache and
     * both adapters are emptied first, and both adapters must already exist from onCreate.
     */
    private fun resetSearch() {
        updateToolParams()
        isClearAction = true
        searchResultsList.clear()
        linearAdapter!!.clearItems()
        gridAdapter!!.clearItems()
        loadSearchResults()
    }

    /**
     * Runs from the delayed runnable posted in onViewCreated. The first load happens only when
     * arguments were supplied.
     */
    private fun setupViews() {
        if (arguments != null) {
            loadSearchResults()
        }
        view?.findViewById<AppCompatImageView>(R.id.ivBack)?.setOnClickListener { onBackClick(it) }
        view?.findViewById<CardView>(R.id.cardViewSearch)?.setOnClickListener { onSearchCardClick(it) }
        view?.findViewById<AppCompatEditText>(R.id.etSearchInput)?.setOnClickListener { onSearchTextClick(it) }
        view?.findViewById<AppCompatImageView>(R.id.ivClear)?.setOnClickListener { onClearClick(it) }
        view?.findViewById<AppCompatImageView>(R.id.ivScan)?.setOnClickListener { onScanClick(it) }
        view?.findViewById<FrameLayout>(R.id.flAddToCart)?.setOnClickListener { onCartClick(it) }

        // The managers are kept in fields because the scroll listeners query their last visible
        // positions.
        layoutManager = LinearLayoutManager(view?.findViewById<RecyclerView>(R.id.recyclerViewProducts)?.context)
        view?.findViewById<RecyclerView>(R.id.recyclerViewProducts)?.layoutManager =
            layoutManager
        view?.findViewById<RecyclerView>(R.id.recyclerViewProducts)?.adapter = linearAdapter

        gridLayoutManager = GridLayoutManager(
            view?.findViewById<RecyclerView>(R.id.recyclerViewProductsGrid)?.context,
            2
        )
        view?.findViewById<RecyclerView>(R.id.recyclerViewProductsGrid)?.layoutManager =
            gridLayoutManager
        view?.findViewById<RecyclerView>(R.id.recyclerViewProductsGrid)?.adapter = gridAdapter
        // Paging listeners are added only after both layout managers exist, since the listeners
        // read them.
        setupViewsForSuggestions()

        view?.findViewById<LinearLayout>(R.id.llSort)?.setOnClickListener { onSortClick(it) }
        view?.findViewById<LinearLayout>(R.id.llFilter)?.setOnClickListener { onFilterClick(it) }
        view?.findViewById<LinearLayout>(R.id.llViewToggle)?.setOnClickListener { onViewToggleClick(it) }

        // Shows the filter marker when the presenter already carries selected filters, for example
        // after returning from the filter screen.
        if (presenter?.querySearch?.selectedFilters?.isNotEmpty() == true) {
            view?.findViewById<View>(R.id.viewFilterApplied)?.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the keyboard before leaving. This requires the search input to be present in the view.
     */
    private fun onBackClick(v: View) {
        if (context != null) {
            AppUtils.hideKeyboard(
                context,
                view?.findViewById<AppCompatEditText>(R.id.etSearchInput)!!
            )
        }
        activity?.onBackPressed()
    }

    /**
     * The search card, search text and clear icon all route through the back icon's click, so they
     * leave this screen the same way.
     */
    private fun onSearchCardClick(v: View) {
        view?.findViewById<AppCompatImageView>(R.id.ivBack)?.performClick()
    }

    private fun onSearchTextClick(v: View) {
        view?.findViewById<AppCompatImageView>(R.id.ivBack)?.performClick()
    }

    private fun onClearClick(v: View) {
        view?.findViewById<AppCompatImageView>(R.id.ivBack)?.performClick()
    }

    /**
     * Navigation is requested by posting an event to ScreenTracker rather than navigating
     * directly.
     */
    private fun onScanClick(v: View) {
        ScreenTracker.getInstance().post(
            ScreenTracker.TrackingEvent(
                "navigate_to_scan",
                null
            )
        )
    }

    private fun onCartClick(v: View) {
        ScreenTracker.getInstance().post(
            ScreenTracker.TrackingEvent(
                "NAVIGATE_CART",
                null
            )
        )
    }

    /**
     * Opens the sort sheet preset to the presenter's current relevance.
     */
    private fun onSortClick(v: View) {
        if (context != null) {
            AppUtils.hideKeyboard(
                context,
                view?.findViewById<AppCompatEditText>(R.id.etSearchInput)!!
            )
        }
        val dialog = SortBottomSheet.newInstance(presenter?.getRelevance())
        dialog.show(childFragmentManager, SortBottomSheet.TAG)
    }

    /**
     * The presenter's current query and filters travel to the filter screen in the bundle. The
     * presenter must be non-null here.
     */
    private fun onFilterClick(v: View) {
        if (context != null) {
            AppUtils.hideKeyboard(
                context,
                view?.findViewById<AppCompatEditText>(R.id.etSearchInput)!!
            )
        }
        val argsBundle = Bundle()
        argsBundle.putParcelable("extra_query_search", presenter!!.querySearch)
        ScreenTracker.getInstance().post(
            ScreenTracker.TrackingEvent(
                "NAVIGATE_FILTER",
                argsBundle
            )
        )
    }

    /**
     * Setting modeType makes the view choice part of the next updateToolParams summary.
     */
    private fun onViewToggleClick(v: View) {
        isGridMode = !isGridMode
        modeType = if (isGridMode) "grid" else "list"
        updateViewMode()
    }

    /**
     * Resets paging before each load: page 0, the cap back to 1000, and hasMoreResults false so
     * the linear listener may page. It also hides the empty state and top bar and clears both
     * adapters through setSearching(false).
     */
    private fun loadSearchResults() {
        pageNumber = 0
        maxPages = 1000
        hasMoreResults = false
        view?.findViewById<RelativeLayout>(R.id.llEmptyState)?.visibility = View.GONE
        setSearching(false)

        // A fresh search uses the selector text as the query.
        if (isClearAction) {
            presenter?.search(
                suggestionHelper,
                view?.findViewById<AppCompatTextView>(R.id.tvSearchSelector)?.text.toString()
            )
        } else {
            // Redraws the cache. isAddNewItems must be true because the argument is the cached
            // list itself, and with false showSearchResults would clear that list before reading
            // it.
            this.showSearchResults(
                searchResultsList,
                view?.findViewById<AppCompatTextView>(R.id.tvSearchSelector)?.text.toString(),
                true,
                presenter?.nbHits ?: 0
            )
        }
    }

    /**
     * Does nothing for a null view. scaleDurationMs is used as the animation's start delay.
     */
    private fun animateScale(view: View?, scaleDurationMs: Int) {
        if (view != null) {
            val animate = ScaleAnimation(
                AnimationType.SCALEXY,
                15.0,
                4.0,
                0f,
                1f
            )
            animate.delay = scaleDurationMs
            animate.start(view)
        }
    }

    /**
     * Pattern values are Android's off/on milliseconds: no initial wait, then three 30 ms pulses
     * separated by 80 ms pauses. Repeat -1 plays it once. API 26 and above take a VibrationEffect,
     * while older versions use the array overload.
     */
    private fun vibrateFeedback() {
        if (vibrator?.hasVibrator() == true) {
            val vibrationPattern = longArrayOf(0, 30, 80, 30, 80, 30)
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator!!.vibrate(VibrationEffect.createWaveform(vibrationPattern, -1))
            } else {
                vibrator!!.vibrate(vibrationPattern, -1)
            }
        }
    }

    /**
     * Without a network connection, it shows a message and does not navigate.
     */
    override fun onRatingClicked(product: AlgoliaSearchResponse?, shoppingToolParams: ShoppingTools?) {
        if (!isNetworkAvailable()) {
            showInfoRes(R.string.app_no_internet_connection_label)
            return
        }
        val argsBundle = Bundle()
        argsBundle.putString("TAG_PRODUCT_MODEL_ID", product?.modelId)
        argsBundle.putString("TAG_PRODUCT_PROVIDER", product?.partnerName)

        ScreenTracker.getInstance().post(
            ScreenTracker.TrackingEvent(
                "NAVIGATE_TO_REVIEW",
                argsBundle
            )
        )
    }

    /**
     * Logs a screen view and a search event, then replaces the list contents. For a fresh search,
     * it also resets the cache and scrolls both lists to the top.
     */
    override fun showSearchResults(
        searchResultsList: List<AlgoliaSearchResponse>?,
        query: String?,
        isAddNewItems: Boolean,
        categoryCount: Int,
    ) {
        val hasResults = searchResultsList?.isNotEmpty() == true
        // For example, query "tent" with results gives "/search?query=tent&results=yes". A null
        // query appears as "null" in the title.
        val pageTitle = "/search?query=$query&results=${if (hasResults) "yes" else "no"}"

        with(AnalyticsEvent.Companion) {
            screenView(
                PageViewParams().apply {
                    setScreenName(pageTitle)
                    setPageName(pageTitle)
                    setPageGroup("search")
                    setPageCategories(arrayListOf("search", if (hasResults) "with results" else "without results"))
                    setSearchTerm(query)
                    setSearchHasResults(hasResults)
                }
            )
            search(query ?: "", hasResults)
        }

        // Later loads redraw this cache instead of searching again, until something sets
        // isClearAction back to true.
        isClearAction = false
        // Fresh results replace the cache. For a replay, the cache is left as it is.
        if (!isAddNewItems) {
            this.searchResultsList.clear()
        }
        linearAdapter?.clearItems()
        gridAdapter?.clearItems()

        if (searchResultsList != null && searchResultsList.isNotEmpty()) {
            activity?.currentFocus
            // A single result always shows "1". Otherwise the count shown is categoryCount, not
            // the list size.
            if (searchResultsList.size == 1) {
                view?.findViewById<TextView>(R.id.tvProductCount)?.text = "1"
                view?.findViewById<TextView>(R.id.tvProductsLabel)?.text = getString(R.string.app_products_label)
            } else {
                view?.findViewById<TextView>(R.id.tvProductCount)?.text = "$categoryCount"
                view?.findViewById<TextView>(R.id.tvProductsLabel)?.text = getString(R.string.app_products_label)
            }
            linearAdapter?.setItems(searchResultsList)
            gridAdapter?.setItems(searchResultsList)

            // Only fresh results are added to the cache and scroll the lists back to the top.
            if (!isAddNewItems) {
                this.searchResultsList.addAll(searchResultsList)
                view?.findViewById<RecyclerView>(R.id.recyclerViewProducts)?.scrollToPosition(0)
                view?.findViewById<RecyclerView>(R.id.recyclerViewProductsGrid)?.scrollToPosition(0)
            }

            view?.findViewById<ConstraintLayout>(R.id.clTopBar)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.viewDividerTopBar)?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.llEmptyState)?.visibility = View.GONE

            updateViewMode()
        } else {
            view?.findViewById<ConstraintLayout>(R.id.clTopBar)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.viewDividerTopBar)?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.llEmptyState)?.visibility = View.VISIBLE
        }
    }

    /**
     * Opens the colour sheet only when the product has other models. The index name follows the
     * presenter's current relevance.
     */
    override fun onColorClicked(product: AlgoliaSearchResponse?, shoppingToolParams: ShoppingTools?) {
        product?.otherModels?.let {
            val indexName = suggestionHelper?.getIndexForRelevance(presenter?.getRelevance())
            val queryChar = presenter?.querySearch?.query
            val colorModelsBottomSheet = ColorSheetFragment.newInstanceFromSearch(product, indexName, queryChar)
            colorModelsBottomSheet.show(
                childFragmentManager,
                ColorSheetFragment.TAG
            )
        }
    }

    /**
     * Only asks the presenter for the product's details. The size sheet opens later, from
     * showStoreProducts.
     */
    override fun onAddToCart(
        pos: AlgoliaSearchResponse?,
        itemPosition: Int,
        srcPage: PageType?,
        shoppingToolParams: ShoppingTools?
    ) {
        presenter?.loadProductDetails(pos?.modelId, newToolParams ?: shoppingToolParams)
    }

    /**
     * Ignored while the fragment is being removed or is detached, so the sheet is never shown on a
     * leaving fragment.
     */
    override fun showStoreProducts(
        selectedStore: StoreNew?,
        productResponseNew: ProductResponseNew?,
        shoppingToolParams: ShoppingTools?
    ) {
        if (isRemoving || isDetached) return
        var isCurrent = true
        var newStore = false

        // With a store, isCurrent starts from whether takeaway is enabled there and becomes false
        // for voluminous products, and newStore is true. For example, takeaway on and not
        // voluminous gives true. Without a store, isCurrent is simply the inverse of voluminous,
        // and productResponseNew must be non-null.
        if (selectedStore != null) {
            isCurrent = isTakeawayEnabled(selectedStore)
            if (productResponseNew != null && productResponseNew.isVoluminous) {
                isCurrent = !productResponseNew.isVoluminous
            }
            newStore = true
        } else {
            isCurrent = !productResponseNew!!.isVoluminous
        }

        // The size sheet opens only for a product with at least one item. Otherwise an
        // out-of-stock message is shown.
        if (!ArrayList(productResponseNew?.items ?: emptyList()).isEmpty() && productResponseNew != null) {
            SizeSheetFragment.newInstance(
                productResponseNew,
                isCurrent,
                newStore,
                "RecentSearch",
                "Search",
                PageType.SEARCH,
                newToolParams ?: shoppingToolParams,
                onItemAddedToCart = { i -> newItem = i },
                onSlider = { a, b ->
                    presenter?.handleArticleSelected(
                        ProductEventBus.ProductEvent(
                            a,
                            b!!
                        )
                    )
                }
            ).show(
                childFragmentManager,
                SizeSheetFragment.getFragmentTag()
            )
        } else {
            showOkMessageOrDefault(getString(R.string.app_alert_product_out_of_stock_label))
        }
    }

    /**
     * A count of zero or below hides the badge.
     */
    override fun showCartCount(cartCount: Long) {
        view?.findViewById<AppCompatTextView>(R.id.tvCartCount)?.let { textView ->
            if (cartCount > 0) {
                textView.visibility = View.VISIBLE
                textView.text = "$cartCount"
            } else {
                textView.visibility = View.GONE
            }
        }
    }

    /**
     * The sort marker is only ever turned on here, never hidden.
     */
    override fun showSortApplied(isShowTick: Boolean) {
        if (isShowTick) {
            view?.findViewById<View>(R.id.viewSortApplied)?.visibility = View.VISIBLE
        }
        pageNumber = 0

        // Stops before searching when the search input is not in the view (another screen, such as
        // the filters, covers the results); the search then runs when the view is back.
        if (view?.findViewById<AppCompatEditText>(R.id.etSearchInput) == null) {
            isClearAction = true
            return
        }
        // The tool params are rebuilt before searching so the summary reflects the new sort. The
        // search uses the presenter's stored query, not the selector text.
        updateToolParams()

        val query = presenter?.querySearch?.query
        presenter?.search(suggestionHelper, query)
    }

    /**
     * Logs item selection, asks the presenter to fetch a result count for the item, and then
     * navigates to product details.
     */
    override fun onItemClicked(
        pos: AlgoliaSearchResponse?,
        itemPosition: Int,
        shoppingToolParams: ShoppingTools?
    ) {
        pos?.let {
            AnalyticsEvent.Companion.selectItem(
                it,
                itemPosition,
                EventParams().apply {
                    type = EventType.SELECT_ITEM
                    this.shoppingTools = newToolParams ?: shoppingToolParams
                }
            )
        }

        presenter?.fetchResultCount(pos)

        val argsIntent = Bundle()
        argsIntent.putString("extra_model_code", pos?.modelId)
        argsIntent.putInt(
            "EXTRA_ACTION_ID",
            R.id.action_fragmentRecentSearch_to_productDetailsNewFragment
        )
        argsIntent.putString("extra_algolia_query_id", pos?.queryId)
        // The index name follows the tapped item's own relevance, while the query id comes from
        // the item.
        argsIntent.putString("extra_algolia_index_name", suggestionHelper?.getIndexForRelevance(pos?.relevance))
        ScreenTracker.getInstance().post(
            ScreenTracker.TrackingEvent(
                "NAVIGATE_PRODUCT_DETAIL",
                argsIntent
            )
        )
    }

    /**
     * Logs a list-view event for a non-null item, tagged with the active shopping tools.
     */
    override fun onProductsLoaded(position: Int, item: Any?, shoppingToolParams: ShoppingTools?) {
        item?.let {
            AnalyticsEvent.Companion.viewItemList(
                it,
                0,
                EventParams().apply {
                    type = EventType.VIEW_LIST_ITEM
                    this.shoppingTools = newToolParams ?: shoppingToolParams
                }
            )
        }
    }

    /**
     * Runs before onCreate. The vibrator is null if the service is not a Vibrator, and
     * vibrateFeedback then does nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter?.subscribeToEvents()
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

        setPresenterRetained(true)
        suggestionHelper?.init()
    }

    /**
     * Reads the arguments and builds both adapters. It runs before onViewCreated, which needs
     * initialQuery, and before setupViews, which attaches the adapters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.getParcelable<ShoppingTools>("extra_shopping_tool_params")?.let { shoppingToolParams = it }
        // Both adapters are built with the same arguments except the boolean, which is false for
        // the list and true for the grid.
        linearAdapter = RecentSearchAdapter(
            this, this, this, this, false, this,
            PageType.SEARCH, shoppingToolParams,
            presenter?.isLoggedIn() ?: false
        )
        // The stored country JSON is parsed separately for each adapter, so each one receives its
        // own list. A null preference string gives null from Gson.
        val countries: Array<CountryData>? =
            Gson().fromJson(
                (presenter?.repository as ShopRepository?)?.getAppPreferences()?.countryLanguageData,
                Array<CountryData>::class.java
            )
        linearAdapter?.setCountries(countries?.toMutableList())

        gridAdapter = RecentSearchAdapter(
            this, this, this, this, true, this,
            PageType.SEARCH, shoppingToolParams,
            presenter?.isLoggedIn() ?: false
        )
        val countriesGrid: Array<CountryData>? =
            Gson().fromJson(
                (presenter?.repository as ShopRepository?)?.getAppPreferences()?.countryLanguageData,
                Array<CountryData>::class.java
            )
        gridAdapter?.setCountries(countriesGrid?.toMutableList())

        // Relevance returns to the default on every onCreate, so the sort marker in onViewCreated
        // starts hidden.
        presenter?.setRelevance(SearchRelevance.MOST_RELEVANT)
        if (arguments != null) {
            initialQuery = arguments?.getString(ARG_SEARCH_QUERY, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_recent_search, container, false)
    }

    /**
     * The bottom shadow is hidden while paused, and onResume shows it again.
     */
    override fun onPause() {
        view?.findViewById<ConstraintLayout>(R.id.clBottomShadow)?.visibility = View.INVISIBLE
        super.onPause()
    }

    /**
     * Asks the host through ScreenTracker to hide its toolbar and bottom bar while this screen is
     * in front.
     */
    override fun onResume() {
        super.onResume()
        val argsBundle = Bundle()
        argsBundle.putInt("toolbarVisibility", View.GONE)
        argsBundle.putInt("bottomBarVisibility", View.GONE)
        ScreenTracker.getInstance().post(
            ScreenTracker.TrackingEvent(
                "UPDATE_TOOLBAR",
                argsBundle
            )
        )
        view?.findViewById<ConstraintLayout>(R.id.clBottomShadow)?.visibility = View.VISIBLE
        // Paging listeners are registered in setupViews, and again here once the list holds items.
        if ((linearAdapter?.itemCount ?: 0) > 0) {
            onResultsLoaded()
        }
        presenter?.refreshCart()
        updateCartIcon()
    }

    /**
     * Outlives the view, so a recreated view shows the last chosen suggestion instead of the
     * category from the arguments.
     */
    private var selectedSuggestion: String? = null
    private val setupHandler = Handler(Looper.getMainLooper())
    /**
     * Main-looper handler and runnable for the delayed setupViews. They are kept in fields so
     * onDestroyView can cancel them.
     */
    private val setupRunnable = Runnable { setupViews() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter?.attach()
        // Choosing a suggestion updates the selector text and category, then starts a fresh search
        // through resetSearch.
        suggestionAdapter = SuggestionAdapter(
            { (_, suggestion) ->
                selectedSuggestion = suggestion
                this.view?.findViewById<AppCompatTextView>(R.id.tvSearchSelector)?.text = capitalize(suggestion)
                setSelectedCategory(suggestion)
                resetSearch()
            },
            initialQuery.orEmpty()
        )
        if (presenter?.getRelevance() == SearchRelevance.MOST_RELEVANT) {
            this.view?.findViewById<View>(R.id.viewSortApplied)?.visibility = View.GONE
        } else {
            this.view?.findViewById<View>(R.id.viewSortApplied)?.visibility = View.VISIBLE
        }

        if (arguments != null) {
            this.view?.findViewById<AppCompatTextView>(R.id.tvSearchSelector)?.apply {
                text = if (selectedSuggestion == null) {
                    capitalize(arguments?.getString(ARG_SEARCH_CATEGORY, ""))
                } else {
                    capitalize(selectedSuggestion)
                }
            }

            // The search card and suggestion row appear only when the arguments carry a trending
            // list.
            if (arguments?.containsKey(ARG_TRENDING_SEARCH_LIST) == true) {
                this.view?.findViewById<CardView>(R.id.cardViewSearch)?.visibility = View.VISIBLE
                if (initialQuery.isNullOrEmpty().not()) {
                    this.view?.findViewById<AppCompatEditText>(R.id.etSearchInput)?.setText(initialQuery)
                    this.view?.findViewById<LinearLayout>(R.id.llSearchContainer)?.setBackgroundResource(R.drawable.bg_search_focused)
                    this.view?.findViewById<CardView>(R.id.cardViewSearch)?.cardElevation = 8.0f
                } else {
                    this.view?.findViewById<LinearLayout>(R.id.llSearchContainer)?.setBackgroundResource(R.drawable.bg_search)
                    this.view?.findViewById<CardView>(R.id.cardViewSearch)?.cardElevation = 0.0f
                }

                this.view?.findViewById<RecyclerView>(R.id.rvSearchSuggestions)?.adapter = suggestionAdapter
                // The spacing decoration is added only once, even when the view is set up again.
                if (this.view?.findViewById<RecyclerView>(R.id.rvSearchSuggestions)?.itemDecorationCount == 0) {
                    this.view?.findViewById<RecyclerView>(R.id.rvSearchSuggestions)?.addItemDecoration(SuggestionAdapter.ItemSpacing())
                }
                val suggestions = arguments?.getParcelableArrayList<AlgoliaSuggestionResponse>(ARG_TRENDING_SEARCH_LIST) ?: emptyList()
                // The suggestions are copied into a new list before being handed to the adapter,
                // together with the current selector text.
                val dataCopy = ArrayList<AlgoliaSuggestionResponse>()
                dataCopy.addAll(suggestions)
                suggestionAdapter?.setSuggestions(dataCopy, this.view?.findViewById<AppCompatTextView>(R.id.tvSearchSelector)?.text.toString())
            } else {
                this.view?.findViewById<CardView>(R.id.cardViewSearch)?.visibility = View.GONE
            }
        }

        // The store icons appear only for a logged-in user who is inside a store.
        if (presenter?.isLoggedIn() == true && presenter?.isInsideStore() == true) {
            this.view?.findViewById<View>(R.id.ivGpsHouse)?.visibility = View.VISIBLE
            this.view?.findViewById<AppCompatImageView>(R.id.ivScan)?.visibility = View.VISIBLE
        } else {
            this.view?.findViewById<View>(R.id.ivGpsHouse)?.visibility = View.GONE
            this.view?.findViewById<AppCompatImageView>(R.id.ivScan)?.visibility = View.GONE
        }

        // setupViews runs 400 ms later on the main looper. onDestroyView removes it if the view
        // goes first.
        setupHandler.postDelayed(setupRunnable, 400)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Only ever lowers the cap. For example, a cap of 1000 with 5 pages becomes 5, and a later
     * report of 8 leaves it at 5 until loadSearchResults resets it.
     */
    override fun showPage(totalPages: Int) {
        if (maxPages > totalPages) {
            maxPages = totalPages
        }
    }

    override fun setProgressVisible(inProgress: Boolean) {
        // The product loader is the base screen loader; setLoading below is the paging flag.
        super.setLoading(inProgress)
    }

    override fun hideProgress() {
        setProgressVisible(false)
    }

    /**
     * This is the paging flag read by the scroll listeners, not the screen loader.
     */
    override fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    /**
     * Shows and plays the loading animation. It does not touch the lists.
     */
    override fun clearResults() {
        view?.findViewById<LottieAnimationView>(R.id.actionLoadingView)?.visibility = View.VISIBLE
        view?.findViewById<LottieAnimationView>(R.id.actionLoadingView)?.playAnimation()
    }

    /**
     * Stops and hides the loading animation.
     */
    override fun showEmptyState() {
        view?.findViewById<LottieAnimationView>(R.id.actionLoadingView)?.cancelAnimation()
        view?.findViewById<LottieAnimationView>(R.id.actionLoadingView)?.visibility = View.GONE
    }
    /**
     * Vibrates and plays the confirmation animation. When the animation ends, it hides it, asks
     * for the cart icon animation, and then shows the cart popout for the stored item.
     */
    override fun resetFilters() {
        vibrateFeedback()
        view?.findViewById<LottieAnimationView>(R.id.actionApiAnimation)?.visibility = View.VISIBLE
        animateScale(view?.findViewById<LottieAnimationView>(R.id.actionApiAnimation), 100)
        view?.findViewById<LottieAnimationView>(R.id.actionApiAnimation)?.playAnimation()
        // Old listeners are removed first, so repeated calls attach one end listener and open the
        // popout once.
        view?.findViewById<LottieAnimationView>(R.id.actionApiAnimation)?.removeAllAnimatorListeners()
        view?.findViewById<LottieAnimationView>(R.id.actionApiAnimation)?.addAnimatorListener(object : AnimationEndListener {
            override fun onAnimationEnd(animation: Animator) {
                view?.findViewById<LottieAnimationView>(R.id.actionApiAnimation)?.visibility = View.GONE
                ScreenTracker.getInstance().post(
                    ScreenTracker.TrackingEvent(
                        "ANIMATE_CART_ICON",
                        null
                    )
                )
                showAddToCartSheet()
            }
        })
    }

    /**
     * Either way, both adapters are emptied. False also hides the top bar and its divider.
     */
    override fun setSearching(isSearching: Boolean) {
        if (isSearching) {
            view?.findViewById<ConstraintLayout>(R.id.clTopBar)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.viewDividerTopBar)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ConstraintLayout>(R.id.clTopBar)?.visibility = View.GONE
            view?.findViewById<View>(R.id.viewDividerTopBar)?.visibility = View.GONE
        }
        linearAdapter?.clearItems()
        gridAdapter?.clearItems()
    }

    /**
     * Appends a further page to the cache and both adapters. A null list adds nothing but still
     * updates the count text.
     */
    override fun showSuggestions(searchResultsList: List<AlgoliaSearchResponse>?, totalCount: Int) {
        if (totalCount == 1) {
            view?.findViewById<TextView>(R.id.tvProductCount)?.text = "1"
            view?.findViewById<TextView>(R.id.tvProductsLabel)?.text = getString(R.string.app_products_label)
        } else {
            view?.findViewById<TextView>(R.id.tvProductCount)?.text = "" + totalCount
            view?.findViewById<TextView>(R.id.tvProductsLabel)?.text = getString(R.string.app_products_label)
        }
        this.searchResultsList.addAll(
            searchResultsList ?: emptyList()
        )
        linearAdapter?.appendItems(searchResultsList ?: emptyList())
        gridAdapter?.appendItems(searchResultsList ?: emptyList())
    }

    /**
     * Falls back to the generic error text when there is no message.
     */
    override fun errorAlertMessage(message: String?) {
        showSnackbar(
            message ?: getString(R.string.app_something_went_wrong_label)
        )
    }


    /**
     * Reattaches the paging listeners, replacing the existing ones.
     */
    fun onResultsLoaded() {
        setupViewsForSuggestions()
    }

    /**
     * Only stores the value. updateToolParams reads it at the next rebuild.
     */
    fun setSelectedCategory(category: String) {
        selectedCategory = category
    }

    /**
     * Always sets the selected cart drawable when the icon is present.
     */
    fun updateCartIcon() {
        view?.findViewById<AppCompatImageView>(R.id.ivCart)?.let { cartView ->
            presenter?.isLoggedIn()
            cartView.setImageResource(R.drawable.ic_cart_selected)
        }
    }

    /**
     * Cancelling the pending runnable keeps setupViews from running after the view is gone.
     */
    override fun onDestroyView() {
        setupHandler.removeCallbacks(setupRunnable)
        super.onDestroyView()
    }

    /**
     * Argument keys read in onCreate and onViewCreated.
     */
    companion object {
        private const val ARG_SEARCH_QUERY = "ARG_SEARCH_QUERY"
        private const val ARG_SEARCH_CATEGORY = "ARG_SEARCH_CATEGORY"
        private const val ARG_TRENDING_SEARCH_LIST = "ARG_TRENDING_SEARCH_LIST"
    }
}
