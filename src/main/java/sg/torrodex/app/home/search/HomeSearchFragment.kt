/*
 * Shows a two-column grid of sport categories with pull-to-refresh, an empty state and a cart
 * entry, driven by a presenter that calls back through the SearchResultsView methods. Navigation
 * and tracking leave the fragment as events posted to ScreenTracker, each with a Bundle of extras;
 * tapping a sport posts a category event with its id, name, image and shopping-tool params. The
 * adapter is built in onCreate and wired to the RecyclerView in onViewCreated. The presenter is
 * retained, attached and subscribed to home events in onStart. The action bar is hidden from
 * onStart to onStop, and each resume records a screen view and reloads the cart.
 */
package sg.torrodex.app.home.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import analytics.AnalyticsEvent
import analytics.ShoppingTools
import app.ids.BaseFragment
import com.google.android.material.appbar.AppBarLayout
import app.log.capture
import decoration.SpaceItemDecoration
import app.home.ScreenTracker
import logging.Logger
import app.checkout.ListItem
import analytics.page.PageViewParams
import sg.torrodex.app.R
import sg.torrodex.app.common.data.entity.SportCategory
import sg.torrodex.app.home.HomeActivity
import wellenia.WelleNiaAdapter
import app.util.AppUtils
import app.util.ViewUtils
import app.util.reportError

class HomeSearchFragment : BaseFragment<SportCategoryPresenter2>(), SearchResultsView,
    WelleNiaAdapter.SportClickListener {


    /**
     * Created in onCreate, before any view exists, so onViewCreated and the presenter callbacks
     * can use it.
     */
    private var adapter: WelleNiaAdapter? = null


    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = WelleNiaAdapter(requireContext(), this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home_search, container, false)
    }

    override fun onResume() {
        super.onResume()

        Logger.log("HomeSearcg: onResume")

        val pageViewParams = PageViewParams()
        pageViewParams.setScreenName("/s/all-sports")
        pageViewParams.setPageName("/s/all-sports")
        pageViewParams.setPageGroup("catalog")
        pageViewParams.setPageCategories(arrayListOf("all sports"))
        AnalyticsEvent.screenView(pageViewParams)


        presenter?.initCart()

        refreshCartIcon()


    }

    /**
     * Needs both the fragment's view and its presenter, since both are unwrapped with !!. It
     * reloads the cart and sets the selected cart icon.
     */
    fun refreshCartIcon() {
        view?.findViewById<AppCompatImageView>(R.id.homeCart)!!.run {
            presenter!!.initCart()

            setImageResource(R.drawable.ic_cart_selected)
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            // The cast tolerates a null activity. Any other failure, such as a host that is not an
            // AppCompatActivity, is reported instead of crashing.
            val actionBar = (activity as AppCompatActivity?)?.supportActionBar
            actionBar?.hide()
        }
        catch (e: Exception) {
            e.reportError()
        }
        setPresenterRetained(true)

        presenter?.attach()
        presenter?.subscribeToHomeEvents()
    }

    override fun onStop() {
        super.onStop()
        try {
            // Restores the action bar hidden in onStart, with the same failure handling.
            val actionBar = (activity as AppCompatActivity?)?.supportActionBar
            actionBar?.show()
        }
        catch (e: Exception) {
            e.reportError()
        }
    }

    /**
     * The icon and the hint text post the same search event with the shared bundle, so both taps
     * behave alike.
     */
    private fun onSearchIconClick(bundle: Bundle, view: View) {

        val event = ScreenTracker.TrackingEvent(
            "ACTION_SEARCH_CLICK",
            bundle
        )
        ScreenTracker.getInstance().post(event)


    }

    private fun onSearchTextClick(bundle: Bundle, view: View) {

        val event = ScreenTracker.TrackingEvent(
            "ACTION_SEARCH_CLICK",
            bundle
        )
        ScreenTracker.getInstance().post(event)


    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks the host to hide its toolbar while this screen is shown.
        val bggg = Bundle()
        bggg.putInt("toolbarVisibility", View.GONE)
        val event1 = ScreenTracker.TrackingEvent(
            "UPDATE_TOOLBAR",
            bggg
        )
        ScreenTracker.getInstance().post(event1)
        val gridLayoutManager = GridLayoutManager(
            requireView().findViewById<RecyclerView>(R.id.recyclerViewSports)?.context, 2
        )
        // Example: in the 2-span grid, a type-1 item fills the row while two ordinary items sit
        // side by side. A null adapter, or a lookup that throws, gives span 1.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return try {
                    val viewType = adapter?.getItemViewType(position)

                    // view types 1 and 5 take the full row
                    if (viewType == 1 || viewType == 5) 2 else 1
                } catch (e: Exception) {
                    e.capture()
                    1
                }
            }

        }

        requireView().findViewById<RecyclerView>(R.id.recyclerViewSports)?.layoutManager = gridLayoutManager
        // The gap is 2% of the screen width, truncated, so a 1080-pixel screen gives 21.
        val space = (AppUtils.getScreenWidth(requireContext()) * 0.02).toInt()
        requireView().findViewById<RecyclerView>(R.id.recyclerViewSports)?.addItemDecoration(SpaceItemDecoration(space))

        // The animator is given the RecyclerView before the adapter is set on it.
        adapter?.initAnimator(requireView().findViewById(R.id.recyclerViewSports))
        requireView().findViewById<RecyclerView>(R.id.recyclerViewSports)?.adapter = adapter

        presenter?.refresh()
        // Pull-to-refresh hides the list and asks the presenter to reload; hideEmpty later shows
        // the list again and stops the spinner.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutProduct)?.setOnRefreshListener {
                refreshResults(this)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutProduct)?.setColorSchemeColors(
            ViewUtils.getThemeColor(
                view, R.attr.colorPrimary
            )
        )
        requireView().findViewById<Button>(R.id.buttonEmpty)?.setOnClickListener {
            onEmptyButtonClick(this, it)
        }

        (activity as HomeActivity?)?.setTutorialCallback(object : HomeActivity.TutorialCallback {
            // The search and cart click listeners are set only in showEmpty, which also runs when
            // the host reports that its tutorial is done.
            override fun onTutorialFinished() {
                showEmpty()
            }
        })

        // Insets are requested only when the layout contains the coordinator.
        if(requireView().findViewById<CoordinatorLayout>(R.id.coordinatorLayout) != null) {
            ViewCompat.requestApplyInsets(requireView().findViewById(R.id.coordinatorLayout))
        }



    }


    override fun showResultCount(count: Long) {
        if (view?.findViewById<AppCompatTextView>(R.id.txtCountSearchCount) != null) {
            // A count of zero or below hides the badge; a positive count shows as plain digits, so
            // 12 shows as "12".
            if (count > 0) {
                view?.findViewById<AppCompatTextView>(R.id.txtCountSearchCount)?.visibility =
                    View.VISIBLE
                view?.findViewById<AppCompatTextView>(R.id.txtCountSearchCount)?.text =
                    count.toString()

            } else {
                view?.findViewById<AppCompatTextView>(R.id.txtCountSearchCount)?.visibility =
                    View.GONE
            }
        }
    }


    /**
     * Acts on the given fragment's view and presenter. Refresh passes true to loadCartCount, while
     * the empty-state button passes false.
     */
    private fun refreshResults(manBuilder: HomeSearchFragment) {
        manBuilder.view?.findViewById<RecyclerView>(R.id.recyclerViewSports)?.visibility = View.GONE
        manBuilder.presenter?.loadCartCount(true)
    }


    private fun onEmptyButtonClick(context: HomeSearchFragment, view: View?) {
       context.presenter?.loadCartCount(false)
        context.view?.findViewById<LinearLayout>(R.id.linearEmptyLayout)?.visibility =
            View.GONE


    }

    override fun showEmpty() {
        // One bundle, flagged as coming from the all-sports screen, is shared by the search icon,
        // search hint and cart listeners.
        val bms = Bundle()
        bms.putBoolean("extra_is_from_allsports",true)

       view?.findViewById<AppCompatImageView>(R.id.searchIcon)?.setOnClickListener {
           onSearchIconClick(bms,  it)

       }

        view?.findViewById<AppCompatTextView>(R.id.txtSearchHint)?.setOnClickListener {
            onSearchTextClick(bms,  it)
        }
        view?.findViewById<FrameLayout>(R.id.cartLayoutFl)?.setOnClickListener {
            navigateToCart(bms, it)
        }

    }

    private fun navigateToCart(bms: Bundle, view: View) {

        val event = ScreenTracker.TrackingEvent(
            "NAVIGATE_CART",
            bms
        )
        ScreenTracker.getInstance().post(event)
    }

    override fun hideEmpty() {
        view?.findViewById<RecyclerView>(R.id.recyclerViewSports)?.visibility = View.VISIBLE
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutProduct)?.isRefreshing = false
    }

    override fun showCountries(data: List<ListItem>?) {
        // Items reach the adapter only when the presenter also returns sport categories. Null data
        // shows the empty layout instead.
        if (data != null) {
            presenter?.getSportCategories()?.let {
                adapter?.updateItems(
                    data,
                    it
                )
            }

            view?.findViewById<LinearLayout>(R.id.linearEmptyLayout)?.visibility = View.GONE
        } else {
            view?.findViewById<LinearLayout>(R.id.linearEmptyLayout)?.visibility =
                View.VISIBLE
        }
    }

    override fun showError() {
        // Scrolls to the top and expands the app bar; the view must exist when this runs.
        view?.findViewById<RecyclerView>(R.id.recyclerViewSports)!!.scrollToPosition(0)
        view?.findViewById<AppBarLayout>(R.id.appBarLayout)!!.setExpanded(true, true)
    }

    override fun getQuery(): CharSequence {
        return getText(R.string.app_sports_label)

    }

    override fun onSportClick(
        children: SportCategory,
        imageView: AppCompatImageView?,
        textView: AppCompatTextView?
    ) {

        val bms = Bundle()
        // Title and name both carry the category name, and a missing image becomes an empty
        // string.
        bms.putString("catTitle", children!!.name)
        bms.putString("catImg", children.image ?: "")
        bms.putString("catId", children.categoryId)
        bms.putString("catName", children.name)
        bms.putInt("catGradient", R.drawable.gradient_sport)
        bms.putBoolean("TAG_NOT_SHOW_CHILD_CATEGORIES",false)


        // The navigation action that the handler of the posted event is meant to take.
        bms.putInt("EXTRA_ACTION_ID", R.id.action_navigationAllSports_to_sportCategoryFragment)


        // Tracking params for a top-level menu pick, passed as a Parcelable in the same bundle.
        val params =
            ShoppingTools()
        params.label = children.name
        params.origin = "Menu"
        params.level = 0
        params.detail = "Level 0"
        bms.putParcelable("extra_shopping_tool_params", params)

        val event = ScreenTracker.TrackingEvent(
            "ACTION_SPORT_CATEGORY_ITEM_CLICKED",
            bms
        )

        ScreenTracker.getInstance().post(event)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
