package sg.torrodex.app.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import analytics.ShoppingTools
import app.home.HomePresenter
import app.home.NotificationPermissionDialog
import app.home.ScreenView
import app.ids.MvpActivity
import app.settings.language.CountryDialogFragment
import app.tutorial.TutoShowcase
import app.ui.binding.ActivityHomeBinding
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity
import sg.torrodex.app.splash.SplashActivity

/**
 * Host of the home screens (CMS home, all sports, scan, account and everything they open), all
 * destinations of nav_home. Screens post named events with a Bundle on ScreenTracker;
 * [HomePresenter] turns each event into one of the [ScreenView] calls below, so each call here does
 * what its event asks (noted on each), whatever the call's name. Navigation events carry the
 * action to take under "EXTRA_ACTION_ID"; without one the event's own destination is opened.
 */
class HomeActivity : MvpActivity<HomePresenter>(), ScreenView {

    /** Told when the coach mark over the all-sports tab is used or closed. */
    interface TutorialCallback {
        /** The user picked the highlighted all-sports tab. */
        fun onAction() {}

        /** The coach mark was dismissed. */
        fun onTutorialFinished() {}
    }

    companion object {
        private const val EXTRA_URL = "EXTRA_URL"
        private const val EXTRA_LAST_PATH = "EXTRA_LAST_PATH"
        private const val EXTRA_DEEP_LINK_URI = "EXTRA_DEEP_LINK_URI"
        private const val EXTRA_DEEP_LINK_URI_TYPE = "EXTRA_DEEP_LINK_URI_TYPE"
        private const val TUTORIAL_ALL_SPORTS = "TUTORIAL_ALL_SPORTS"

        /** Fulfiller data of the current session, shared with the screens this activity hosts. */
        @JvmStatic
        var fulfillerData: FulfillerRemoteData? = null

        fun createIntent(context: Context): Intent = Intent(context, HomeActivity::class.java)

        /** Opens home on the category page whose short name is [lastPath] ([url] is the full page). */
        fun createIntent(context: Context, url: String, lastPath: String): Intent =
            createIntent(context).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_LAST_PATH, lastPath)
            }

        /** Both values may be null; they are forwarded to home as they are. */
        fun createIntentWithDeepLink(context: Context, uri: String?, type: String?): Intent =
            createIntent(context).apply {
                putExtra(EXTRA_DEEP_LINK_URI, uri)
                putExtra(EXTRA_DEEP_LINK_URI_TYPE, type)
            }
    }

    private lateinit var binding: ActivityHomeBinding

    /** Screen that listens to the all-sports coach mark (see [TutorialCallback]). */
    var listener: TutorialCallback? = null

    fun setTutorialCallback(callback: TutorialCallback?) {
        listener = callback
    }

    private val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.toolbar.inflateMenu(R.menu.menu_home)
        binding.toolbar.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.actionCart) startCartActivity(null)
            item.itemId == R.id.actionCart
        }
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            if (item.itemId == R.id.navigationAllSports) {
                listener?.onAction()
            }
            navController.navigate(item.itemId)
            true
        }
        presenter?.loadStoreDetails()
        presenter?.loadNearbyStore()
        if (savedInstanceState == null) handleLaunchExtras(intent)
        showAllSportsTutorial()
    }

    override fun onStart() {
        super.onStart()
        presenter?.attach()
        presenter?.observeHomeEvents()
        presenter?.refreshCart()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleLaunchExtras(intent)
    }

    /**
     * A category page url (from the web view) or a deep link opens that category; an order
     * notification opens the order.
     */
    private fun handleLaunchExtras(intent: Intent?) {
        val extras = intent?.extras ?: return
        val lastPath = extras.getString(EXTRA_LAST_PATH)
            ?: extras.getString(EXTRA_DEEP_LINK_URI)?.trimEnd('/')?.substringAfterLast('/')
        if (!extras.getString("orderId").isNullOrEmpty()) {
            navigate(R.id.purchaseHistoryDetailFragment, Bundle().apply {
                putString("argument_new_purchase_history_reference", extras.getString("orderId"))
                putString("source", "HomeActivity")
            })
        } else if (!lastPath.isNullOrEmpty()) {
            presenter?.fetchCategoryCounts(lastPath, ShoppingTools())
        }
    }

    private fun showAllSportsTutorial() {
        val allSportsTab = binding.bottomNavigation.findViewById<View>(R.id.navigationAllSports) ?: return
        TutoShowcase.create(this)
            .setListener(object : TutoShowcase.OnDismissListener {
                override fun onDismiss() {
                    listener?.onTutorialFinished()
                }
            })
            .attachTo(this)
            .forView(allSportsTab)
            .showAfterLayout()
            .showOnce(TUTORIAL_ALL_SPORTS)
            // A tap anywhere on the coach mark closes it; until then it takes every tap.
            .dismissOnClickOf(R.id.tutContainer)
    }

    // ==================== navigation helpers ====================

    /** Navigates to the action the payload carries, else to [destination]. */
    private fun navigate(destination: Int, data: Bundle?) {
        val actionId = data?.getInt("EXTRA_ACTION_ID", 0) ?: 0
        navController.navigate(if (actionId != 0) actionId else destination, data)
    }

    private fun navigateBack() {
        if (!navController.navigateUp()) finish()
    }

    /** Opens the cart (purchase flow); the payload is passed on to the flow. */
    fun startCartActivity(data: Bundle?) {
        startActivity(PurchaseFlowActivity.createIntent(this, data))
    }

    /** Called by the account screen once the user switched notifications on. */
    fun onNotificationsEnabled() {
        presenter?.repository?.getAppPreferences()?.notificationStatus = true
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            NotificationPermissionDialog {
                presenter?.repository?.getAppPreferences()?.setShowEnableNotificationFirstTime(false)
            }.show(supportFragmentManager, NotificationPermissionDialog::class.java.simpleName)
        }
    }

    // ==================== ScreenView (event each call answers) ====================

    /** ANIMATE_CART_ICON: plays the added-to-cart animation. */
    override fun showEmptyState() {
        binding.lottieAddedToCart.visibility = View.VISIBLE
        binding.lottieAddedToCart.playAnimation()
    }

    /** ADD_NEW_ADDRESS_CLICKED: opens an empty address form. */
    override fun openNewAddress() {
        navigate(R.id.addUpdateAddressFragment, Bundle().apply { putString("source", "HomeActivity") })
    }

    /** ACCOUNT_DETAILS_CLICKED */
    override fun openAccountDetails() {
        navigate(R.id.accountDetailsFragment, null)
    }

    /** NAVIGATE_HOME */
    override fun navigateHome() {
        navController.popBackStack(R.id.navigationHome, false)
        binding.bottomNavigation.menu.findItem(R.id.navigationHome)?.isChecked = true
    }

    /** MANAGE_ADDRESS_CLICKED */
    override fun openManageAddresses() {
        navigate(R.id.manageAddressFragment, Bundle().apply { putString("source", "HomeActivity") })
    }

    /** LOCATION_PINCODE_SELECTED, and the end of refreshPostalCode: restart from the splash. */
    override fun restartFromSplash() {
        reinstate()
    }

    /** ACTION_BACK and ADD_MODIFY_DONE */
    override fun goBack() {
        navigateBack()
    }

    override fun loadStoreDetails(userId: String?) {
        presenter?.loadStoreDetails()
    }

    /** NAVIGATE_TO_COLOR_SELECTION */
    override fun openProductForColorSelection(product: Bundle?) {
        navigate(R.id.productDetailsNewFragment, product)
    }

    override fun showBadgeCount(count: Long) {
        binding.bottomNavigation.getOrCreateBadge(R.id.navigationHome).apply {
            number = count.toInt()
            isVisible = count > 0
        }
    }

    override fun goBackToPreviousScreen() {
        navigateBack()
    }

    override fun hideLoading() {
        setLoading(false)
    }

    /** ACTION_SPORT_LIST_LOADED */
    override fun refreshList() {
        presenter?.refreshCart()
    }

    /** NAVIGATE_TO_PURCHASE_FLOW */
    override fun openPurchaseFlow() {
        startCartActivity(null)
    }

    /** DELETE_ACCOUNT_CLICKED: the account is gone, so the user is logged out. */
    override fun logOutAfterDeletion() {
        presenter?.logOut()
    }

    /** navigate_to_scan */
    override fun openScanTab(data: Bundle?) {
        binding.bottomNavigation.selectedItemId = R.id.navigationScan
    }

    /** LOG_USER_OUT */
    override fun logOut(input: Bundle?) {
        presenter?.logOut()
    }

    /** NAVIGATE_TO_SELLER_DETAIL */
    override fun openSellerDetail(args: Bundle?) {
        navigate(R.id.sellerDetailFragment, args)
    }

    /** ACTION_SEARCH_CLICK */
    override fun openRecentSearch(data: Bundle?) {
        navigate(R.id.fragmentRecentSearch, data)
    }

    /** NAVIGATE_SEARCH_RESULT */
    override fun openSearchResults(args: Bundle?) {
        navigate(R.id.fragmentSearch, args)
    }

    /** NAVIGATE_TO_PRODUCT_INFO */
    override fun openProductInfo(args: Bundle?) {
        navigate(R.id.productInfoFragment, args)
    }

    /** NAVIGATE_TO_SELLER_TERMS */
    override fun openSellerTerms(args: Bundle?) {
        navigate(R.id.sellerTermsFragment, args)
    }

    /** ACTION_SPORT_CATEGORY_ITEM_CLICKED */
    override fun openSportCategoryItem(data: Bundle?) {
        navigate(R.id.sportCategoryFragment, data)
    }

    /** ACTION_SPORT_CATEGORY_CLICKED_FROM_CATEGORY_PAGE */
    override fun openSportCategoryFromCategoryPage(args: Bundle?) {
        navigate(R.id.sportCategoryFragment, args)
    }

    override fun hideKeyboard() {
        currentFocus?.let {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager)
                .hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    /** NAVIGATE_FILTER */
    override fun openFilters(data: Bundle?) {
        navigate(R.id.filterFragment, data)
    }

    /** NAVIGATE_TO_VIDEO_PLAYER */
    override fun playVideo(videoUrl: Bundle?) {
        navigate(R.id.productMediaPagerFragment, videoUrl)
    }

    /** INSIDE_STORE_CHANGED: the store the user is in is looked up again. */
    override fun reloadNearbyStore() {
        presenter?.loadNearbyStore()
    }

    /** APP_PURCHASE_HISTORY_CLICKED */
    override fun openPurchaseHistory() {
        navigate(R.id.purchaseHistoryFragment, Bundle().apply { putString("source", "HomeActivity") })
    }

    /** NAVIGATE_TO_REVIEW */
    override fun openReviews(data: Bundle?) {
        navigate(R.id.viewAllReviewFragment, data)
    }

    /** NAVIGATE_OPECCO_FROM_CATEGORY */
    override fun openOpeccoFromCategory(args: Bundle?) {
        navigate(R.id.opeccoHomeFragment, args)
    }

    override fun showCheckout(args: Bundle?) {
        startCartActivity(args)
    }

    /** NAVIGATE_CART, and the account screen's cart button. */
    override fun openCart(data: Bundle?) {
        startCartActivity(data)
    }

    /** ACTION_SPORT_CATEGORY_CLICKED_FROM_OPECCO */
    override fun openSportCategoryFromOpecco(args: Bundle?) {
        navigate(R.id.sportCategoryFragment, args)
    }

    /** ACTION_SPORT_CATEGORY_CLICKED_FROM_HOME */
    override fun openSportCategoryFromHome(params: Bundle?) {
        navigate(R.id.sportCategoryFragment, params)
    }

    /** NAVIGATE_CATEGORY_FROM_SEARCH */
    override fun openSportCategoryFromSearch(args: Bundle?) {
        navigate(R.id.sportCategoryFragment, args)
    }

    /** NAVIGATE_PRODUCT_DETAIL */
    override fun openProductDetails(input: Bundle?) {
        navigate(R.id.productDetailsNewFragment, input)
    }

    /** NAVIGATE_PRODUCT_DETAIL_FROM_OPECCO */
    override fun openProductDetailsFromOpecco(args: Bundle?) {
        navigate(R.id.productDetailsNewFragment, args)
    }

    /** FILTER_APPLIED: the filter sheet closes back to the results. */
    override fun closeFilters(args: Bundle?) {
        navigateBack()
    }

    /** OPEN_CHOOSE_LANGUAGE */
    override fun showCountryDialog(input: Bundle?) {
        CountryDialogFragment().show(supportFragmentManager, CountryDialogFragment::class.java.simpleName)
    }

    /** NAVIGATE_OPECCO */
    override fun openOpecco(args: Bundle?) {
        navigate(R.id.opeccoHomeFragment, args)
    }

    /** SORT_SELECTED: the sort sheet is a dialog over the results and closes itself; the results stay. */
    override fun onSortSelected(data: Bundle?) {
    }

    /** NAVIGATE_TO_VIEW_ALL_REVIEWS */
    override fun openAllReviews(args: Bundle?) {
        navigate(R.id.viewAllReviewFragment, args)
    }

    override fun showAddressSuggestions(addressQuery: String) {
        navigate(R.id.addUpdateAddressFragment, Bundle().apply {
            putString("source", "HomeActivity")
            putString("ADD_UPDATE_ADDRESS_QUERY", addressQuery)
        })
    }

    /** ADD_ADDRESS_CLICKED: the address form for [rowId] (empty for a new address). */
    override fun showAddressRow(rowId: String) {
        navigate(R.id.addUpdateAddressFragment, Bundle().apply {
            putString("source", "HomeActivity")
            putString("ADD_UPDATE_ADDRESS", rowId)
        })
    }

    /**
     * UPDATE_TOOLBAR: every key is optional. "toolbarVisibility" is a View visibility, or a drawable
     * for the navigation icon (the toolbar then shows); "backVisibility" shows the up button,
     * "bottomBarVisibility" the bottom bar, "cartVisibility" the cart action; "toolbarTitle" is
     * the title.
     */
    override fun updateToolbar(args: Bundle?) {
        args ?: return
        val toolbar = binding.toolbar.toolbar
        if (args.containsKey("toolbarVisibility")) {
            when (val value = args.getInt("toolbarVisibility")) {
                View.VISIBLE, View.INVISIBLE, View.GONE -> toolbar.visibility = value
                else -> {
                    toolbar.visibility = View.VISIBLE
                    toolbar.setNavigationIcon(value)
                    toolbar.setNavigationOnClickListener { navigateBack() }
                }
            }
        }
        if (args.containsKey("backVisibility")) {
            if (args.getInt("backVisibility") == View.VISIBLE) {
                if (toolbar.navigationIcon == null) toolbar.setNavigationIcon(R.drawable.ic_back_arrow_black)
                toolbar.setNavigationOnClickListener { navigateBack() }
            } else {
                toolbar.navigationIcon = null
            }
        }
        if (args.containsKey("bottomBarVisibility")) {
            binding.bottomNavigation.visibility = args.getInt("bottomBarVisibility")
        }
        if (args.containsKey("cartVisibility")) {
            toolbar.menu.findItem(R.id.actionCart)?.isVisible = args.getInt("cartVisibility") == View.VISIBLE
        }
        args.getString("toolbarTitle")?.let { binding.toolbar.actionBarTitleText.text = it }
    }

    /** ACTION_SCANNED: the scanned product is opened by the scan screen; the cart is refreshed. */
    override fun onProductScanned() {
        presenter?.refreshCart()
    }

    override fun setNotificationStatus(enabled: Boolean?) {
        presenter?.repository?.getAppPreferences()?.notificationStatus = enabled ?: false
    }

    /** Restarts the app from the splash with a fresh task. */
    override fun reinstate() {
        startActivity(Intent(this, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    /** UPDATE_CART_COUNT */
    override fun refreshCartCount() {
        presenter?.refreshCart()
    }
}
