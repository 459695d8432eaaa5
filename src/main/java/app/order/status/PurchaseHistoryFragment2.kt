/*
 * Shows a user's purchase history as two lists, online and in-store, under a two-tab layout, and
 * fetches each list through the presenter only the first time its tab is shown. The presenter
 * answers through showPurchaseHistory, which fills the matching adapter and marks that tab as
 * loaded. refreshContentVisibility then uses the current tab, the adapter sizes and the loaded
 * flags to choose between the list, the empty message or a blank area. onCreateView posts the
 * toolbar setup; onViewCreated must run after it to build the adapters before any tab switch or
 * response reads them.
 */
package app.order.status

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import navigation.ext.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.checkout.PurchaseFlowEventBus
import app.home.ScreenTracker
import sg.torrodex.app.R.id as ResourceIds
import app.purchasehistory.ui.PurchaseHistoryAdapter2
import app.ids.BaseFragment
import analytics.AnalyticsEvent
import analytics.page.PageViewParams
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem

class PurchaseHistoryFragment2 :  BaseFragment<PurchaseHistoryPresenter>(),
    PurchaseHistoryListView,
    PurchaseHistoryAdapter2.OrderActionListener {

    /**
     * Created once per fragment instance and reused when the view is rebuilt, so items already
     * fetched survive returning from the detail screen.
     */
    private lateinit var storePurchaseAdapter: PurchaseHistoryAdapter2
    /**
     * True while the in-store tab is showing; read by refreshContentVisibility and passed to the
     * detail screen.
     */
    private var isStoreTab = false
    /**
     * Set in onCreateView; it picks which event bus receives the toolbar setup and is forwarded to
     * the detail screen.
     */
    private var source: String? = null
    private lateinit var onlinePurchaseAdapter: PurchaseHistoryAdapter2
    /**
     * Set once any response for this tab arrives, even an empty one; it stops refetching and
     * separates an empty result from a result still loading.
     */
    private var isStoreLoaded = false
    private var isOnlineLoaded = false

    /**
     * 0 is the online tab and 1 the in-store tab; onViewCreated reselects it when the view is
     * rebuilt.
     */
    var selectedTabPosition = 0
    /**
     * False only during the first onViewCreated of this instance; later calls take the restore
     * branch.
     */
    private var isTabSetupDone = false
    private var isJsonResponse: Boolean = false


    /**
     * value is the string sent to the presenter, so the in-store tab requests "OFFLINE"; responses
     * are routed back by checking only for "ONLINE".
     */
    enum class TabType(val value: String) {
        ONLINE("ONLINE"), STORE("OFFLINE")
    }

    /**
     * Maps a status to a label and colour resources; FULFILLED and COMPLETED carry the same
     * values, so both look identical.
     */
    enum class OrderStatus(
        val value: String,
        @ColorRes val textColor: Int,
        @ColorRes val cardColor: Int
    ) {
        FULFILLED(
            value = "Completed",
            textColor = R.color.green_dark2,
            cardColor = R.color.green_light3
        ),
        COMPLETED(
            value = "Completed",
            textColor = R.color.green_dark2,
            cardColor = R.color.green_light3
        ),
        INPROGRESS(
            value = "In progress",
            textColor = R.color.decathlon_blue,
            cardColor = R.color.contentful_unselect_blue
        ),
        CANCELLED(
            value = "Cancelled",
            textColor = R.color.vtmn_red400,
            cardColor = R.color.vtmn_red50
        )
    }

    /**
     * Four outcomes: the current tab's list if it has rows; the empty message if that tab loaded
     * with no rows; otherwise nothing, while loading. Example: store tab, response arrived with 0
     * items, so the empty text shows and the container hides. Both adapters must already be
     * initialised.
     */
    private fun refreshContentVisibility() {

        // If current tab has items → show list always
        if (isStoreTab && storePurchaseAdapter.itemCount > 0) {
            requireView().findViewById<AppCompatTextView>(ResourceIds.noPurchaseHistoryText).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(ResourceIds.purchaseListContainer).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(ResourceIds.storePurchaseList).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(ResourceIds.onlinePurchaseList).visibility = View.GONE
            return
        }

        if (!isStoreTab && onlinePurchaseAdapter.itemCount > 0) {
            requireView().findViewById<AppCompatTextView>(ResourceIds.noPurchaseHistoryText).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(ResourceIds.purchaseListContainer).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(ResourceIds.storePurchaseList).visibility = View.GONE
            requireView().findViewById<RecyclerView>(ResourceIds.onlinePurchaseList).visibility = View.VISIBLE
            return
        }
        // Reached only when the current tab has no rows, so true here means a loaded but empty
        // result.
        val showError = when {
            isStoreTab && isStoreLoaded  -> true
            !isStoreTab && isOnlineLoaded -> true
            else -> false
        }

        if (showError) {
            requireView().findViewById<AppCompatTextView>(ResourceIds.noPurchaseHistoryText).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(ResourceIds.purchaseListContainer).visibility = View.GONE
        } else {
            //  Data is loading/not loaded → NO error
            requireView().findViewById<AppCompatTextView>(ResourceIds.noPurchaseHistoryText).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(ResourceIds.purchaseListContainer).visibility = View.GONE
        }
    }


    /**
     * Refreshes first so the switch at once shows cached rows or a blank area, then fetches only
     * if this tab never loaded, so switching back never refetches.
     */
    private fun showOnlineTab() {
        isStoreTab = false
        refreshContentVisibility()

        if (!isOnlineLoaded) {
            presenter?.loadPurchaseHistory(requireContext(), TabType.ONLINE.value)
        }
    }

    private fun showStoreTab() {
        isStoreTab = true
        refreshContentVisibility()

        if (!isStoreLoaded) {
            presenter?.loadPurchaseHistory(requireContext(), TabType.STORE.value)
        }
    }


    /**
     * Walks the TabLayout's children: its first child holds one view per tab in position order,
     * and every TextView inside the tab's view gets bold or normal weight.
     */
    private fun styleTabText(tab: TabLayout.Tab, isSelected: Boolean) {
        val tabLayout = requireView().findViewById<TabLayout>(ResourceIds.purchaseTabs)

        val slidingTabs = tabLayout.getChildAt(0) as ViewGroup
        val tabView = slidingTabs.getChildAt(tab.position)
        val tabViewGroup = tabView as ViewGroup

        for (i in 0 until tabViewGroup.childCount) {
            val view = tabViewGroup.getChildAt(i)

            if (view is TextView) {
                view.setTypeface(
                    null,
                    if (isSelected) Typeface.BOLD else Typeface.NORMAL
                )
            }
        }
    }

    /**
     * Sends the tapped item whole plus its reference; isStoreTab tells the detail screen which
     * list it came from. bundleOf throws for value types a Bundle cannot hold.
     */
    override fun onOrderDetails(orderHistory: PurchaseHistoryNewItem) {
        findNavController().navigate(
            R.id.action_purchaseHistoryFragment_to_purchaseHistoryDetailFragment,
            bundleOf(
                "source" to source,
                "argument_is_store_purchase" to isStoreTab,
                "argument_new_purchase_history_reference" to orderHistory.reference,
                "argument_purchase_history"   to orderHistory
            )
        )
    }

    /**
     * Any status other than "ONLINE" fills the in-store list. The loaded flag is set before
     * refreshing so an empty list shows the empty message, not a blank area.
     */
    override fun showPurchaseHistory(
        status: String,
        list: ArrayList<PurchaseHistoryNewItem>,
        isJson: Boolean
    ) {
        isJsonResponse = isJson

        if (status == "ONLINE") {
            isOnlineLoaded = true
            onlinePurchaseAdapter.setItems(list)
            refreshContentVisibility()
        } else {
            isStoreLoaded = true
            storePurchaseAdapter.setItems(list)
            refreshContentVisibility()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(
            R.layout.fragment_purchase_history_new,
            container,
            false
        )

        presenter?.attach()

        // Falls back to "HomeActivity" when no source argument was passed.
        source = arguments?.getString("source") ?: "HomeActivity"

        // Toolbar settings shared by both hosts: the back icon resource and the history title.
        val bundle = Bundle().apply {
            putInt("toolbarVisibility", R.drawable.ic_back_arrow_primary)
            putString("toolbarTitle", getString(R.string.app_purchase_history_label))
        }

        // Inside the purchase flow the toolbar update goes to PurchaseFlowEventBus; elsewhere it
        // goes to ScreenTracker, also hiding the bottom bar and showing the cart.
        if (source == "PurchaseFlowActivity") {
            bundle.putString("toolbarTitle", getString(R.string.app_purchase_history_label))

            PurchaseFlowEventBus.getInstance().post(
                PurchaseFlowEventBus.CartEvent(
                    name = "update_toolbar",
                    bundle = bundle
                )
            )
        } else {
            bundle.putInt("bottomBarVisibility", View.GONE)
            bundle.putInt("cartVisibility", View.VISIBLE)

            ScreenTracker.getInstance().post(
                ScreenTracker.TrackingEvent(
                    name = "UPDATE_TOOLBAR",
                    params = bundle
                )
            )
        }


        return view
    }

    /**
     * Sends the screen-view event each time the view is built, then labels the first two tabs;
     * getTabAt returns null for a missing tab, so the label is skipped.
     */
    private fun setupTabs(view: View) {

        val pageLayout = PageViewParams().apply {
            setScreenName("/my-account/order-history")
            setPageName("/my-account/order-history")
            setPageGroup("account")
            val pageData = ArrayList<String>()
            pageData.add("order history")
            setPageCategories(pageData)
        }
        AnalyticsEvent.screenView(pageLayout)

        val tabs = view.findViewById<TabLayout>(ResourceIds.purchaseTabs)

        tabs.getTabAt(0)?.text = getString(R.string.app_online_purchase_label)
        tabs.getTabAt(1)?.text = getString(R.string.app_instore_purchase_label)
    }


    /**
     * Shows the shimmer placeholder while a fetch runs; refreshContentVisibility hides the list
     * and empty message meanwhile.
     */
    override fun setLoading(isLoading:Boolean) {
        requireView().findViewById<ShimmerFrameLayout>(ResourceIds.shimmerLoading).visibility =
            if (isLoading) View.VISIBLE else View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        setupTabs(view)
        val gson = Gson()

        // Country list as JSON from app preferences; when it is null, Gson returns null and the
        // adapters get a null list.
        val countryString = presenter?.repository
            ?.getAppPreferences()
            ?.countryLanguageData

        val countryData = gson.fromJson(
            countryString,
            Array<CountryData>::class.java
        )

        val listCountryData: MutableList<CountryData>? = countryData?.toMutableList()

        // Only the first view creation builds adapters; later ones reattach the same adapters to
        // the new RecyclerViews.
        if (!::storePurchaseAdapter.isInitialized) {
            storePurchaseAdapter = PurchaseHistoryAdapter2(
                storePurchase = true,
                clickListener = this
            ).apply {
                setCountries(listCountryData)
            }
        }

        if (!::onlinePurchaseAdapter.isInitialized) {
            onlinePurchaseAdapter = PurchaseHistoryAdapter2(
                storePurchase = false,
                clickListener = this
            ).apply {
                setCountries(listCountryData)
            }
        }

        requireView().findViewById<RecyclerView>(ResourceIds.storePurchaseList).adapter =
            storePurchaseAdapter

        requireView().findViewById<RecyclerView>(ResourceIds.onlinePurchaseList).adapter =
            onlinePurchaseAdapter

        val tabLayout = requireView().findViewById<TabLayout>(ResourceIds.purchaseTabs)

        // First setup bolds the online tab and fetches its list; visibility is set when the
        // response arrives through showPurchaseHistory.
        if (!isTabSetupDone) {

            tabLayout.getTabAt(0)?.let {
                styleTabText(it, isSelected = true)
                if (!isOnlineLoaded) {
                    presenter?.loadPurchaseHistory(requireContext(), TabType.ONLINE.value)
                }
            }

        } else {

            // The listener is not added yet, so selectTab fires no callback and the matching tab
            // is shown explicitly instead.
            val selectedTab = tabLayout.getTabAt(selectedTabPosition)
            tabLayout.selectTab(selectedTab)

            if (selectedTabPosition == 0) {
                showOnlineTab()
            } else {
                showStoreTab()
            }
        }

        // Added after the restore step so restoring does not show a tab twice; positions other
        // than 0 and 1 only change the style.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                styleTabText(tab, true)

                selectedTabPosition = tab.position

                when (tab.position) {
                    0 -> showOnlineTab()
                    1 -> showStoreTab()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                styleTabText(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Set after the listener is added so any later onViewCreated restores the saved tab rather
        // than refetching the online list.
        isTabSetupDone = true

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onOrderAction(orderHistory: PurchaseHistoryNewItem) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
