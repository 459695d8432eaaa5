/*
 * Runs the search screen: it shows recent searches, category chips and trending suggestions, and
 * sends each typed query of two or more characters to the presenter. The presenter reports back
 * through the SearchView methods, such as showAlgoliaResults, showCategories, showSuggestions and
 * showStoreProduct. Navigation is never done directly; each action posts a ScreenTracker event
 * carrying a Bundle. Add to cart runs in order: onAddToCart asks the presenter for the product,
 * showStoreProduct opens the size sheet, and its callback stores pendingCartItem. showNoResults
 * then plays the cart animation, and its end listener opens the cart popout for that item.
 * Suggestion caches, scroll position and the setup flags live on the fragment, so a recreated view
 * can reuse them.
 */
package sg.torrodex.app.home.search

import app.home2.ProductEventBus
import algolia.AlgoliaSearchManager
import analytics.AnalyticsEvent
import analytics.EventParams
import analytics.EventType
import analytics.PageType
import analytics.ShoppingTools
import android.animation.Animator
import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import animator.AnimationEndListener
import animation.AnimationType
import animations.ScaleAnimation
import app.ids.BaseFragment
import app.relatedproducts.CartPopoutDialog
import ui.colorsheet.ColorSheetFragment
import com.google.gson.Gson
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager
import com.xiaofeng.flowlayoutmanager.Alignment
import javax.inject.Inject
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import listeners.ProductClickListener
import logging.Logger
import analytics.page.PageViewParams
import search.CategorySearchAdapter
import search.SearchSuggestionAdapter
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.algolia.ModelData
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.common.data.dto.search.AlgoliaCategoryResponse
import sg.torrodex.app.common.data.dto.search.AlgoliaSuggestionResponse
import sg.torrodex.app.common.data.entity.AlgoliaSearchResponse
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.repo.ShopRepository
import sg.torrodex.app.home.search.recent.RecentSearchAdapter
import app.bundle.SizeSheetFragment
import app.home.ScreenTracker
import app.util.AppUtils
import app.util.ViewUtils
import java.util.ArrayList

/**
 * Implements the presenter's view and the click listeners of all three adapters, so every list
 * callback lands in this fragment.
 */
class RecentSearchNewFragment : BaseFragment<RecentSearchNewPresenter>(), SearchView,
    RecentSearchAdapter.ItemClickListener, RecentSearchAdapter.ColorClickListener,
    RecentSearchAdapter.AddToCartListener, RecentSearchAdapter.RatingBarClickListener,
    CategorySearchAdapter.CategoryClickListener, SearchSuggestionAdapter.OnSuggestionClickListener,
    ProductClickListener {

    /**
     * The three adapters are created once, on the first setupViews, and are attached again to the
     * new RecyclerViews each time the view is recreated.
     */
    private lateinit var recentSearchAdapter: RecentSearchAdapter
    private lateinit var categorySearchAdapter: CategorySearchAdapter
    private lateinit var trendingSearchAdapter: SearchSuggestionAdapter
    /**
     * Scroll position of nsv_search, saved in onDestroyView and restored by the one-shot layout
     * listener in setupViews.
     */
    private var scrollX: Int = 0
    private var scrollY: Int = 0
    /**
     * Set by the first setupViews. After that, onViewCreated runs setupViews with no delay instead
     * of waiting delayMillis.
     */
    private var hasFocusedSearch: Boolean = false
    /**
     * Set once showCategories or showSuggestions has run. setupViews then redraws the cached lists
     * instead of asking the presenter for the initial search again.
     */
    private var hasLoadedSearch: Boolean = false
    /**
     * Read from the fragment arguments in onCreate. Several handlers overwrite its label with the
     * current search text, and it is handed to the category adapter and the cart popout.
     */
    private var shoppingToolParams: ShoppingTools? = null
    /**
     * Delay in milliseconds before the first setupViews runs after onViewCreated.
     */
    private val delayMillis = 400L
    /**
     * Start delay passed to animateView for the add-to-cart animation.
     */
    private val animDelay = 100

    /**
     * Caches of the last lists delivered by the presenter. They are replaced only when
     * isFromAlgoliaCall is true, and trendingSuggestions also goes into the search-result
     * navigation bundles.
     */
    private var trendingSuggestions: MutableList<AlgoliaSuggestionResponse> = mutableListOf()
    private var categorySuggestions: MutableList<AlgoliaCategoryResponse> = mutableListOf()

    /**
     * Must already be injected when onAttach calls init, because reading an unset lateinit
     * property throws.
     */
    @set:Inject
    lateinit var algoliaManager: AlgoliaSearchManager
    /**
     * The cart popout currently shown, if any; showPendingAddToCartSheet dismisses it before
     * showing a new one.
     */
    private var addToCartSheet: CartPopoutDialog? = null
    /**
     * Null when the system service is not a Vibrator, in which case vibrate does nothing.
     */
    private var vibrator: Vibrator? = null
    /**
     * Item waiting to be shown in the cart popout. It is set by the size sheet or popout callbacks
     * and cleared once the popout is shown.
     */
    private var pendingCartItem: NewCartItem? = null

    // Views of fragment_search, looked up on the current view (null while there is none).
    private val edtSearch get() = view?.findViewById<AppCompatEditText>(R.id.edtSearch)
    private val cl_copilot get() = view?.findViewById<ConstraintLayout>(R.id.cl_copilot)
    private val nsv_search get() = view?.findViewById<NestedScrollView>(R.id.nsv_search)
    private val ll_search_bar get() = view?.findViewById<LinearLayout>(R.id.ll_search_bar)
    private val cv_search_bar get() = view?.findViewById<CardView>(R.id.cv_search_bar)
    private val iv_search_close get() = view?.findViewById<AppCompatImageView>(R.id.iv_search_close)
    private val imvScan get() = view?.findViewById<AppCompatImageView>(R.id.imvScan)
    private val iv_search get() = view?.findViewById<AppCompatImageView>(R.id.iv_search)
    private val iv_clear_search get() = view?.findViewById<AppCompatImageView>(R.id.iv_clear_search)
    private val fl_cart get() = view?.findViewById<FrameLayout>(R.id.fl_cart)
    private val tv_clear_all_searches get() = view?.findViewById<AppCompatTextView>(R.id.tv_clear_all_searches)
    private val rv_recent_search get() = view?.findViewById<RecyclerView>(R.id.rv_recent_search)
    private val rv_category get() = view?.findViewById<RecyclerView>(R.id.rv_category)
    private val rv_trending get() = view?.findViewById<RecyclerView>(R.id.rv_trending)
    private val ll_category get() = view?.findViewById<LinearLayout>(R.id.ll_category)
    private val cl_recent_search_header get() = view?.findViewById<ConstraintLayout>(R.id.cl_recent_search_header)
    private val cl_trending_search_header get() = view?.findViewById<ConstraintLayout>(R.id.cl_trending_search_header)
    private val lottie_search_decoration get() = view?.findViewById<LottieAnimationView>(R.id.lottie_search_decoration)
    private val lottieAddedToCart get() = view?.findViewById<LottieAnimationView>(R.id.lottieAddedToCart)
    /**
     * Extension versions that look up on a given root. Inside setupViews, root.edtSearch and the
     * like resolve to these rather than to the view?-based getters above.
     */
    private val View.edtSearch get() = findViewById<AppCompatEditText>(R.id.edtSearch)
    private val View.ll_search_bar get() = findViewById<LinearLayout>(R.id.ll_search_bar)
    private val View.cv_search_bar get() = findViewById<CardView>(R.id.cv_search_bar)
    private val View.iv_search_close get() = findViewById<AppCompatImageView>(R.id.iv_search_close)
    private val View.nsv_search get() = findViewById<NestedScrollView>(R.id.nsv_search)
    private val View.imvScan get() = findViewById<AppCompatImageView>(R.id.imvScan)
    private val View.iv_search get() = findViewById<AppCompatImageView>(R.id.iv_search)
    private val View.iv_clear_search get() = findViewById<AppCompatImageView>(R.id.iv_clear_search)
    private val View.fl_cart get() = findViewById<FrameLayout>(R.id.fl_cart)
    private val View.tv_clear_all_searches get() = findViewById<AppCompatTextView>(R.id.tv_clear_all_searches)

    companion object {
        // Tag used both to show the cart popout and to find its fragment again for removal.
        private const val TAG_ADD_TO_CART_FRAGMENT = "AddToCartSliderFragment"
    }

    /**
     * Order matters here: the vibrator and the presenter's product-event subscription are set up
     * before the presenter is retained and the search manager is initialised. The presenter calls
     * are skipped while it is null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        presenter?.subscribeToProductEvents()
        setPresenterRetained(true)
        algoliaManager.init()
    }

    /**
     * Only a non-null ShoppingTools from the arguments replaces shoppingToolParams; otherwise the
     * field stays null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val shoppingTools: ShoppingTools? = it.getParcelable("extra_shopping_tool_params")
            shoppingTools?.let { shoppingToolParams = it }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_search, container, false)
        // The presenter is attached on every view creation, not only the first.
        presenter?.attach()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.log("Search : onViewCreated")
        // setupViews is posted rather than called, so it runs after the view is laid out. The
        // first time it waits 400 ms; later views get 0 ms because hasFocusedSearch is already
        // true.
        Handler(Looper.getMainLooper()).postDelayed(this::setupViews, if (hasFocusedSearch) 0L else delayMillis)
        super.onViewCreated(view, savedInstanceState)
        val pvp = PageViewParams()
        pvp.setScreenName("/search")
        pvp.setPageName("/search")
        pvp.setPageGroup("search")
        pvp.setPageCategories(mutableListOf("search", "home"))
        // The search term is read before setupViews runs, straight from the freshly inflated
        // field.
        pvp.setSearchTerm(edtSearch?.text.toString())
        pvp.setSearchHasResults(true)
        AnalyticsEvent.screenView(pvp)
        // Scan visibility depends on the presenter's login and payment state, checked each time
        // the view is created.
        updateScanVisibility()
    }

    override fun onPause() {
        cl_copilot?.visibility = View.INVISIBLE
        // The !! assumes the view still exists, which holds while the fragment is being paused.
        context?.let { AppUtils.hideKeyboard(it, edtSearch!!) }
        super.onPause()
    }

    override fun onResume() {
        Logger.log("Search : onResume")
        // Posting UPDATE_TOOLBAR hides the host's cart icon, bottom bar and toolbar while search
        // is in front.
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_TOOLBAR",
            Bundle().apply {
                putInt("cartVisibility", View.GONE)
                putInt("bottomBarVisibility", View.GONE)
                putInt("toolbarVisibility", View.GONE)
            })
        )
        cl_copilot?.visibility = View.VISIBLE
        super.onResume()
    }

    override fun onDestroyView() {
        // If the scroll view is already gone, the previously saved values are kept.
        scrollX = nsv_search?.scrollX ?: scrollX
        scrollY = nsv_search?.scrollY ?: scrollY
        super.onDestroyView()
    }

    private fun setupViews() {
        // The posted call can run after the view is destroyed; view?.let makes it a no-op in that
        // case.
        view?.let { root ->
            hasFocusedSearch = true
            // The bar style follows whether the field holds text. These are the same two styles
            // the text watcher switches between.
            if (root.edtSearch.text.toString().isEmpty()) {
                root.ll_search_bar.setBackgroundResource(R.drawable.bg_search)
                root.cv_search_bar.elevation = 0f
            } else {
                root.ll_search_bar.setBackgroundResource(R.drawable.bg_search_focused)
                root.cv_search_bar.elevation = 8f
            }
            // Added once per setupViews; each recreated view has a new EditText, so each field
            // gets one watcher.
            addSearchTextWatcher()
            // The close button hides the keyboard first, then posts ACTION_BACK for the host to
            // pop the screen.
            root.iv_search_close.setOnClickListener {
                root.context?.let { context ->
                    AppUtils.hideKeyboard(context, root.edtSearch)
                }
                ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("ACTION_BACK", null))
            }
            // The listener runs on the first layout change and then removes itself. It moves the
            // scroll view back to the position saved in onDestroyView, so a recreated view opens
            // where the old one was left.
            root.nsv_search.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    root.nsv_search.scrollTo(
                        scrollX,
                        scrollY
                    )
                }
            })

            root.imvScan.setOnClickListener { onScanClicked(it) }

            root.iv_search.setOnClickListener { navigateToSearchResults() }
            // setText("") also fires the text watcher. The explicit clearSearchResults call still
            // clears the results when the watcher took its offline branch instead.
            root.iv_clear_search.setOnClickListener {
                root.edtSearch.setText("")
                clearSearchResults()
            }

            // Built once and shared by every cart click.
            val bundle = Bundle().apply {
                putInt("toolbarVisibility", View.GONE)
            }
            root.fl_cart.setOnClickListener {
                ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("NAVIGATE_CART", bundle))
            }

            if (root.edtSearch != null) {
                // After a view is recreated, the presenter may still hold the earlier query, so
                // the clear icon is shown to match it.
                val queryText = presenter?.querySearch?.query
                if (!queryText.isNullOrEmpty()) {
                    root.iv_clear_search.visibility = View.VISIBLE
                }
            }

            // The first setup asks the presenter for the empty-query search. Later setups redraw
            // from the caches with isFromAlgoliaCall false, because true would clear each cache
            // and then copy in that same, now empty, list.
            if (!hasLoadedSearch) {
                presenter?.search(algoliaManager, true, "")
            } else {
                showCategories(false, categorySuggestions)
                showSuggestions(false, false, trendingSuggestions)
            }
            // The adapters must exist before loadRecentSearches, since showAlgoliaResults reads
            // the lateinit recentSearchAdapter.
            initRecentSearchAdapter()
            initCategoryAdapter()
            initTrendingAdapter()
            presenter?.loadRecentSearches()

            root.tv_clear_all_searches.setOnClickListener { showDeleteAllDialog() }

            // The keyboard's search action behaves like the search icon. Returning true consumes
            // it; any other action is left to the default handling.
            root.edtSearch.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    navigateToSearchResults()
                    true
                } else {
                    false
                }
            }
        }
    }

    override fun onItemClicked(
        model: AlgoliaSearchResponse?,
        productClickPosition: Int,
        shoppingToolsParams: ShoppingTools?
    ) {
        // Analytics are sent only for a non-null model, tagged with the current search text as
        // label.
        model?.let {
            shoppingToolsParams?.label = edtSearch?.text.toString()
            val ep = EventParams()
            ep.type = EventType.SELECT_ITEM
            ep.shoppingTools = shoppingToolsParams
            AnalyticsEvent.selectItem(it, productClickPosition, ep)
        }
        val bundle = Bundle().apply {
            putString("extra_model_code", model!!.modelId)
            putInt(
                "EXTRA_ACTION_ID",
                R.id.action_fragmentSearch_to_productDetailsNewFragment
            )
            putString("extra_algolia_query_id", model.queryId)
            putString(
                "extra_algolia_index_name",
                algoliaManager.getIndexForRelevance(model.relevance)
            )
            putParcelable("extra_shopping_tool_params", shoppingToolsParams)
        }
        ScreenTracker.getInstance().post(
            ScreenTracker.TrackingEvent(
                "NAVIGATE_PRODUCT_DETAIL",
                bundle
            )
        )
    }

    override fun onAddToCart(
        model: AlgoliaSearchResponse?,
        productAddTocartPosition: Int,
        pageType: PageType?,
        algoliaParams: ShoppingTools?
    ) {
        // Labels the fragment-level shoppingToolParams, not the passed algoliaParams. The
        // presenter loads the product by model id, and the size sheet itself is built in
        // showStoreProduct.
        shoppingToolParams?.label = edtSearch?.text.toString()
        presenter?.loadProductModel(model?.modelId)
    }

    override fun onRatingClicked(
        model: AlgoliaSearchResponse?,
        shoppingToolsParams: ShoppingTools?
    ) {
        shoppingToolParams?.label = edtSearch?.text.toString()
        // Without a network, the screen shows an info message and posts no navigation.
        if (!isNetworkAvailable()) {
            showInfoRes(R.string.app_no_internet_connection_label)
            return
        }
        val bundle = Bundle()
        bundle.apply {
            putString("TAG_PRODUCT_MODEL_ID", model?.modelId)
            putString("TAG_PRODUCT_PROVIDER", model?.partnerName)
            putParcelable("extra_shopping_tool_params", shoppingToolsParams)
        }
        ScreenTracker.getInstance().post(
            ScreenTracker.TrackingEvent(
                "NAVIGATE_TO_REVIEW",
                bundle
            )
        )
    }

    override fun onColorClicked(
        model: AlgoliaSearchResponse?,
        algoliaParams: ShoppingTools?
    ) {
        // A sheet opens only when the model has other colour models; they are copied into an
        // ArrayList for ColorSheetFragment.newInstance.
        model?.otherModels?.let {
            if (!it.isNullOrEmpty()) {
                val colorList = ArrayList<ModelData>()
                colorList.addAll(it)
                val sheet = ColorSheetFragment.newInstance(
                    colorList,
                    2
                )
                sheet.show(childFragmentManager, ColorSheetFragment.TAG)
            }
        }
    }

    override fun onCategoryClicked(
        response: AlgoliaCategoryResponse,
        shoppingToolsParams: ShoppingTools
    ) {
        val bundle = Bundle()
        bundle.putString("catTitle", response.name)
        bundle.putString("catImg", response.contextImage ?: "")
        bundle.putString("catId", response.objectID)
        bundle.putString("catName", response.name)
        bundle.putInt("catGradient", R.drawable.gradient_sport)
        bundle.putInt(
            "EXTRA_ACTION_ID",
            R.id.action_fragmentSearch_to_sportCategoryFragment
        )
        shoppingToolsParams.label = edtSearch?.text.toString()
        // A tool origin of "Menu" has its level reset to 0 before the category screen receives it.
        if (shoppingToolsParams.origin == "Menu") {
            shoppingToolsParams.level = 0
        }
        bundle.putParcelable("extra_shopping_tool_params", shoppingToolsParams)
        ScreenTracker.getInstance().post(
            ScreenTracker.TrackingEvent("NAVIGATE_CATEGORY_FROM_SEARCH", bundle)
        )
    }

    override fun onSuggestionClick(
        response: AlgoliaSuggestionResponse, shoppingToolsParams: ShoppingTools
    ) {
        view?.let { root ->
            shoppingToolsParams.label = root.edtSearch.text.toString()

            // The suggestion's own query becomes the category, the typed text becomes the query,
            // and the cached trending list travels along.
            val bundle = bundleOf(
                Pair("ARG_SEARCH_CATEGORY", response.query),
                Pair("ARG_SEARCH_QUERY", root.edtSearch?.text?.toString() ?: ""),
                Pair("ARG_TRENDING_SEARCH_LIST", trendingSuggestions),
                Pair("extra_shopping_tool_params", shoppingToolsParams)
            )

            ScreenTracker.getInstance().post(
                ScreenTracker.TrackingEvent(
                    "NAVIGATE_SEARCH_RESULT", bundle
                )
            )
        }
    }

    override fun showAlgoliaResults(response: List<AlgoliaSearchResponse>?) {
        // A null response is treated as an empty list, which hides the recent header.
        recentSearchAdapter.setItems(response ?: emptyList())
        updateRecentSearchesVisibility()
    }

    private fun updateRecentSearchesVisibility() {
        // For example, 3 items with an empty field shows the header, while 3 items with "ru" typed
        // hides it; no items always hides it.
        val shouldShow = recentSearchAdapter.itemCount > 0 && edtSearch?.text.toString().isEmpty()
        cl_recent_search_header?.isVisible = shouldShow
    }

    override fun showLoading() {
        lottie_search_decoration?.apply {
            isVisible = true
            playAnimation()
        }
    }

    override fun hideLoading() {
        lottie_search_decoration?.let {
            it.cancelAnimation()
            it.isGone = true
        }
    }

    override fun errorAlertMessage(msg: String?) {
        // Falls back to the generic error text when the message is null.
        showSnackbar(msg ?: getString(R.string.app_something_went_wrong_label))
    }

    /**
     * Vibrates, then scales in and plays the added-to-cart animation. When it ends, the animation
     * is hidden, the cart icon is animated through ANIMATE_CART_ICON, and the pending cart popout
     * is shown.
     */
    override fun showNoResults() {
        vibrate()
        lottieAddedToCart?.isVisible = true
        animateView(lottieAddedToCart!!, animDelay)
        lottieAddedToCart?.playAnimation()
        // Clearing listeners first keeps repeated calls from stacking end listeners, each of which
        // would open the popout again.
        lottieAddedToCart?.removeAllAnimatorListeners()
        lottieAddedToCart?.addAnimatorListener(object : AnimationEndListener {
            override fun onAnimationEnd(animation: Animator) {
                lottieAddedToCart?.isGone = true
                ScreenTracker.getInstance().post(
                    ScreenTracker.TrackingEvent(
                        "ANIMATE_CART_ICON",
                        null
                    )
                )
                showPendingAddToCartSheet()
            }
        })
    }

    /**
     * The section is hidden for an empty list. The adapter is only filled while a view exists, but
     * the cache is updated regardless.
     */
    override fun showCategories(
        isFromAlgoliaCall: Boolean,
        categories: List<AlgoliaCategoryResponse>
    ) {
        hasLoadedSearch = true
        if (isFromAlgoliaCall) {
            categorySuggestions.clear()
            categorySuggestions.addAll(categories)
        }
        if (!categories.isNullOrEmpty()) {
            ll_category?.visibility = View.VISIBLE
            view?.let { categorySearchAdapter.setCategories(categories) }
        } else {
            ll_category?.visibility = View.GONE
        }
    }

    override fun showSuggestions(
        isInitial: Boolean,
        isFromAlgoliaCall: Boolean,
        suggestions: List<AlgoliaSuggestionResponse>
    ) {
        // Marks the initial load as done, so a later setupViews redraws the caches instead of
        // searching again.
        hasLoadedSearch = true

        if (isFromAlgoliaCall) {
            trendingSuggestions.clear()
            trendingSuggestions.addAll(suggestions)
        }

        if (!suggestions.isNullOrEmpty()) {
            // The initial list is kept separately so clearSearchResults can bring the default
            // trending suggestions back.
            if (isInitial) {
                initialSuggestions = suggestions
            }

            cl_trending_search_header?.visibility = View.VISIBLE
            view?.let { trendingSearchAdapter.setSuggestions(suggestions) }
        } else {
            cl_trending_search_header?.visibility = View.GONE
        }
    }

    /**
     * Default trending list captured from an isInitial delivery; it stays empty until then.
     */
    private var initialSuggestions: List<AlgoliaSuggestionResponse> = emptyList()

    /**
     * Runs the library ScaleAnimation on the view, starting after the given delay.
     */
    private fun animateView(view: View, delay: Int) {
        val scale = ScaleAnimation(
            AnimationType.SCALEXY,
            15.0,
            4.0, 0f, 1f
        )
        scale.delay = delay
        scale.start(view)
    }

    override fun showStoreProduct(store: StoreNew?, product: ProductResponseNew?) {
        // Skips the sheet when the fragment is leaving, since childFragmentManager could not show
        // it.
        if (isRemoving || isDetached) {
            return
        }
        // With a store, click-and-collect follows the store, but a voluminous product forces it
        // off. Without a store, it is simply the opposite of isVoluminous. For example, an enabled
        // store with a voluminous product gives false, and no store with a non-voluminous product
        // gives true.
        var isClickAndCollectEnabled: Boolean
        val isStoreFinder: Boolean
        if (store != null) {
            isClickAndCollectEnabled = ViewUtils.isClickAndCollectEnabled(store)
            if (product != null && product.isVoluminous) {
                isClickAndCollectEnabled = !product.isVoluminous
            }
            isStoreFinder = true
        } else {
            isClickAndCollectEnabled = !product!!.isVoluminous
            isStoreFinder = false
        }
        val productResponseItems = product!!.items
        // Null or empty product items mean nothing can be sized, so an out-of-stock message is
        // shown instead of the sheet.
        if (productResponseItems.isNullOrEmpty()) {
            showOkMessageOrDefault(getString(R.string.app_alert_product_out_of_stock_label))
        } else {
            val tag = RecentSearchNewFragment::class.java.simpleName
            // This local value shadows the field, so the sheet gets its own tools (Search/Recent)
            // and the field is left untouched.
            val shoppingToolParams = ShoppingTools()
            shoppingToolParams.origin = "Search"
            shoppingToolParams.detail = "Recent"
            shoppingToolParams.label = edtSearch?.text?.toString() ?: ""
            val sheet = SizeSheetFragment.newInstance(
                product,
                isClickAndCollectEnabled,
                isStoreFinder,
                tag,
                "Search",
                PageType.SEARCH,
                shoppingToolParams,
                onItemAddedToCart = { pendingCartItem = it },
                onSlider = { event, params ->
                    presenter?.handleProductEvent(ProductEventBus.ProductEvent(event, params!!))
                })
            sheet.show(childFragmentManager,
                SizeSheetFragment.getFragmentTag()
            )
        }
    }

    private fun showPendingAddToCartSheet() {
        // Does nothing unless an item is pending. Any earlier popout is dismissed and its fragment
        // removed by tag, so only one is attached.
        pendingCartItem?.let { item ->
            addToCartSheet?.let {
                it.dismiss()
                addToCartSheet = null
                val cartFragment: Fragment? =
                    childFragmentManager.findFragmentByTag(TAG_ADD_TO_CART_FRAGMENT)
                if (cartFragment != null) {
                    childFragmentManager.beginTransaction().remove(cartFragment).commit()
                }
            }

            addToCartSheet = CartPopoutDialog.newInstance(
                "HomeActivity",
                item.additionalAttributes?.modelId,
                item,
                "Search",
                shoppingToolParams,
                true,
                { navigateTo, _, cartItem ->
                    navigateTo?.let {
                        val bundle = Bundle()
                        bundle.putString("extra_model_code", navigateTo.modelId)
                        bundle.putInt(
                            "EXTRA_ACTION_ID",
                            R.id.action_fragmentSearch_to_productDetailsNewFragment
                        )
                        bundle.putParcelable("extra_shopping_tool_params", shoppingToolParams)
                        ScreenTracker.getInstance().post(
                            ScreenTracker.TrackingEvent(
                                "NAVIGATE_PRODUCT_DETAIL", bundle
                            )
                        )
                    } ?: run {
                        pendingCartItem = cartItem
                        vibrate()
                        lottieAddedToCart?.isVisible = true
                        animateView(lottieAddedToCart!!, animDelay)
                        lottieAddedToCart?.playAnimation()
                    }
                })
            addToCartSheet?.show(childFragmentManager, TAG_ADD_TO_CART_FRAGMENT)
            // Cleared right after showing, so the same item is not shown again.
            pendingCartItem = null
        }
    }

    /**
     * Resize mode makes the window shrink above the keyboard instead of panning.
     */
    override val softInputMode: Int?
        get() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    private fun onScanClicked(view: View) {
        // The scan screen is reached only through the host's handling of this event.
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("navigate_to_scan", null))
    }

    private fun vibrate() {
        vibrator?.let { vibrator ->
            if (vibrator.hasVibrator()) {
                // Waveform timings in ms, alternating off and on: three 30 ms pulses 80 ms apart,
                // with -1 meaning no repeat. Older APIs use the deprecated overload with the same
                // pattern.
                val pattern = longArrayOf(0, 30, 80, 30, 80, 30)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1))
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(pattern, -1)
                }
            }
        }
    }

    override fun onProductsLoaded(
        position: Int, product: Any?, shoppingToolsParams: ShoppingTools?
    ) {
        // Analytics only: reports the list view with the current search text as label, always at
        // index 0.
        product?.let {
            shoppingToolsParams?.label = edtSearch?.text.toString()
            val ep = EventParams()
            ep.type = EventType.VIEW_LIST_ITEM
            ep.shoppingTools = shoppingToolsParams
            AnalyticsEvent.viewItemList(product, 0, ep)
        }
    }

    private fun navigateToSearchResults() {
        // Requires at least two characters: "a" does nothing, while "ab" navigates with "ab" as
        // both category and query.
        if (edtSearch?.text.toString().length >= 2) {
            val shoppingToolsParams = ShoppingTools()
            shoppingToolsParams.origin = "Search"
            shoppingToolsParams.detail = "Products"
            shoppingToolsParams.label = edtSearch?.text?.toString() ?: ""

            val bundle = bundleOf(
                Pair("ARG_SEARCH_CATEGORY", edtSearch?.text.toString()),
                Pair("ARG_SEARCH_QUERY", edtSearch?.text.toString()),
                Pair("ARG_TRENDING_SEARCH_LIST", trendingSuggestions),
                Pair("extra_shopping_tool_params", shoppingToolsParams)
            )
            ScreenTracker.getInstance().post(
                ScreenTracker.TrackingEvent(
                    "NAVIGATE_SEARCH_RESULT",
                    bundle
                )
            )
        }
    }

    private fun clearSearchResults() {
        // Drops the presenter's query and the category section, then restores the initial trending
        // list. The true flag also replaces the trending cache with that list.
        presenter?.clearQuery()
        categorySuggestions.clear()
        ll_category?.visibility = View.GONE
        showSuggestions(false, true, initialSuggestions)
        iv_clear_search?.visibility = View.GONE
    }

    private fun addSearchTextWatcher() {
        edtSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // An empty field restores the unfocused style and may show the recent header
                // again; any text hides the header and raises the bar.
                if (charSequence.isEmpty()) {
                    updateRecentSearchesVisibility()
                    ll_search_bar?.setBackgroundResource(R.drawable.bg_search)
                    cv_search_bar?.elevation = 0f
                } else {
                    cl_recent_search_header?.visibility = View.GONE
                    ll_search_bar?.setBackgroundResource(R.drawable.bg_search_focused)
                    cv_search_bar?.elevation = 8f
                }

                // Offline, an error is shown and no search runs. Otherwise, blank text clears the
                // results, and text of two or more characters queries the presenter.
                if (!isNetworkAvailable()) {
                    showErrorRes(R.string.app_no_internet_connection_label)
                } else {
                    val queryText = charSequence.toString()
                    if (!AppUtils.isBlank(queryText)) {
                        iv_clear_search?.visibility = View.VISIBLE

                        if (queryText.length >= 2) {
                            presenter?.search(algoliaManager, false, queryText)
                        }
                    } else {
                        clearSearchResults()
                    }
                }

                // This check decides the clear icon last, by raw length. For example, "a" is first
                // shown the icon and then has it hidden here, while "ab" keeps it visible.
                if (charSequence.length < 2) {
                    iv_clear_search?.visibility = View.GONE

                } else {
                    iv_clear_search?.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    private fun initRecentSearchAdapter() {
        // Built only once; later calls just reattach it to the new RecyclerView.
        if (!::recentSearchAdapter.isInitialized) {
            val shoppingToolsParams = ShoppingTools()
            shoppingToolsParams.origin = "Search"
            shoppingToolsParams.label = edtSearch?.text?.toString() ?: ""
            shoppingToolsParams.detail = "Recent"
            // The login state is passed through to the adapter, defaulting to false without a
            // presenter.
            val isRecentAdapter = presenter?.isLoggedIn() ?: false
            recentSearchAdapter = RecentSearchAdapter(
                this,
                this,
                this,
                this, false, this, PageType.CATEGORY, shoppingToolsParams, isRecentAdapter
            )
            val gson = Gson()
            // Country data is stored as JSON in preferences and parsed into an array. Null entries
            // are dropped before being handed to the adapter.
            val countriesString =
                (presenter?.repository as ShopRepository?)?.appPreferences?.countryLanguageData
            val countries: Array<CountryData?>? =
                gson.fromJson(countriesString, Array<CountryData?>::class.java)
            recentSearchAdapter.setCountries(countries?.filterNotNull())
        }
        rv_recent_search?.adapter = recentSearchAdapter
    }

    private fun initCategoryAdapter() {
        if (!::categorySearchAdapter.isInitialized) {
            // Uses the tools from the fragment arguments when present; otherwise builds
            // Search/Category tools.
            val shoppingToolsParams = shoppingToolParams ?: ShoppingTools().apply {
                origin = "Search"
                label = edtSearch?.text?.toString() ?: ""
                detail = "Category"
            }
            categorySearchAdapter = CategorySearchAdapter(this, shoppingToolsParams)
        }

        rv_category?.apply {
            layoutManager = FlowLayoutManager().setAlignment(Alignment.LEFT).apply {
                isAutoMeasureEnabled = true
            }
            adapter = categorySearchAdapter
            // Adding the decoration only when none exists keeps repeated setup from stacking extra
            // spacing.
            if (itemDecorationCount == 0) {
                addItemDecoration(CategorySearchAdapter.SpacingDecoration())
            }
        }
    }

    private fun initTrendingAdapter() {
        if (!::trendingSearchAdapter.isInitialized) {
            val shoppingToolsParams = ShoppingTools()
            shoppingToolsParams.origin = "Search"
            shoppingToolsParams.label = edtSearch?.text?.toString() ?: ""
            shoppingToolsParams.detail = "Trending"

            // Trending chips get their own Search/Trending tools, built once with the text present
            // at creation.
            trendingSearchAdapter = SearchSuggestionAdapter(this, shoppingToolsParams)
        }

        rv_trending?.apply {
            layoutManager = FlowLayoutManager().setAlignment(Alignment.LEFT).apply {
                isAutoMeasureEnabled = true
            }
            adapter = trendingSearchAdapter

            // Reuses the category spacing decoration, added only once per RecyclerView.
            if (itemDecorationCount == 0) {
                addItemDecoration(CategorySearchAdapter.SpacingDecoration())
            }
        }
    }

    private fun showDeleteAllDialog() {
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(getString(R.string.app_delete_all_recent_searches_label))
                .setPositiveButton(R.string.app_delete_label) { dialog, _ ->
                    presenter?.clearRecentSearches()
                    showAlgoliaResults(emptyList())
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.app_cancel_label) { dialog, _ ->
                    dialog.dismiss()
                }
                .create().show()
        }
    }

    fun updateScanVisibility() {
        // Shown only when the presenter reports both logged in and payment enabled; a null
        // presenter hides it.
        imvScan?.visibility = if (presenter?.isLoggedIn() == true && presenter?.isPaymentEnabled() == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
