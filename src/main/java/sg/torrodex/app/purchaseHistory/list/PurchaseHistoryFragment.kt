/*
 * Shows the user's purchase history as a list filtered to either online or store orders by two
 * chips. onViewCreated sets the toolbar through one of two event buses, chosen by the launch
 * source, then logs a screen view, then builds the adapter and asks the presenter to reapply its
 * current filter. The presenter reports back through setLoading and onPurchaseHistoryLoaded, which
 * pass the items to the adapter. Tapping an order navigates to the detail screen, while tapping a
 * review posts a tracking event. The binding exists only between onCreateView and onDestroyView.
 */
package sg.torrodex.app.purchaseHistory.list

import app.purchasehistory.list.PhListAdapter
import analytics.AnalyticsEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.ids.BaseFragment
import app.home.ScreenTracker
import app.checkout.PurchaseFlowEventBus
import com.google.gson.Gson
import app.ui.binding.PurchaseHistoryBinding
import navigation.ext.findNavController
import analytics.page.PageViewParams
import purchasehistory.OrderFilter
import app.checkout3.OrderViewState
import purchasehistory.PurchaseHistoryView
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.DeliveryLineItem
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem
import sg.torrodex.app.common.repo.OneReturnRepository
import sg.torrodex.app.purchaseHistory.OrderItemView

class PurchaseHistoryFragment :
    BaseFragment<OrderViewState>(), PurchaseHistoryView {
    /**
     * Set in onCreateView and cleared in onDestroyView, so presenter callbacks that arrive after
     * the view is gone fall through the safe calls and do nothing.
     */
    private var binding: PurchaseHistoryBinding? = null
    /**
     * Filled in setupToolbar, which onViewCreated runs before setupContent, so it is set before
     * any list tap can forward it in a navigation bundle.
     */
    private var source: String? = null

    private fun onToolbarNavigationClick(view: View) {
        findNavController().navigateUp()
    }

    private fun onOnlineFilterClick(view: View) {
        presenter?.setFilter(OrderFilter.ONLINE)
    }

    private fun onStoreFilterClick(view: View) {
        presenter?.setFilter(OrderFilter.STORE)
    }

    fun openProductDetail(item: DeliveryLineItem) {
        navigateToProductDetail(item)
    }

    fun openOrderDetail(item: PurchaseHistoryNewItem) {
        navigateToOrderDetail(item)
    }

    private fun updateEmptyView(purchaseBinding: PurchaseHistoryBinding, list: List<PurchaseHistoryNewItem>?) {
        // A null list and an empty list both show the "not available" message.
        purchaseBinding.txvNotAvailable.visibility = if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    private fun navigateToProductDetail(item: DeliveryLineItem) {
        // This does not call the nav controller; it posts an event carrying the model id, the
        // navigation action id and the launch source.
        ScreenTracker.getInstance().post(
            ScreenTracker.TrackingEvent(
                "NAVIGATE_PRODUCT_DETAIL",
                Bundle().apply {
                    // A missing modelId is stored in the bundle as a null string rather than being
                    // skipped.
                    putString("extra_model_code", item.additionalAttributes?.modelId)
                    putInt("EXTRA_ACTION_ID", R.id.action_purchaseHistory_to_productDetails)
                    putString("source", source)
                }
            )
        )
    }

    private fun setupToolbar() {
        binding?.toolbar?.setNavigationOnClickListener { onToolbarNavigationClick(it) }
        // Falls back to "HomeActivity" when no argument is given, so every value other than
        // "PurchaseFlowActivity" takes the ScreenTracker branch below.
        source = arguments?.getString("source") ?: "HomeActivity"

        val bundle = Bundle().apply {
            putInt("toolbarVisibility", View.GONE)
            putString("toolbarTitle", getString(R.string.app_purchase_history_label))
        }
        // Inside the purchase flow, only the hidden toolbar and the title are sent. Elsewhere, the
        // bottom bar is also hidden and the cart is shown.
        if (source == "PurchaseFlowActivity") {
            PurchaseFlowEventBus.getInstance().post(
                PurchaseFlowEventBus.CartEvent(
                    "update_toolbar",
                    bundle
                )
            )
        } else {
            bundle.putInt("bottomBarVisibility", View.GONE)
            bundle.putInt("cartVisibility", View.VISIBLE)
            ScreenTracker.getInstance().post(
                ScreenTracker.TrackingEvent(
                    "UPDATE_TOOLBAR",
                    bundle
                )
            )
        }
    }

    private fun navigateToOrderDetail(orderHistory: PurchaseHistoryNewItem) {
        val bundle = bundleOf(
            "source" to source,
            "argument_is_store_purchase" to isStorePurchase(),
            "argument_new_purchase_history_reference" to orderHistory.reference,
            "argument_purchase_history" to orderHistory
        )
        findNavController().navigate(R.id.action_purchaseHistoryFragment_to_purchaseHistoryDetailFragment, bundle)
    }

    private fun setupContent() {
        binding?.apply {
            chipOnlinePurchase.setOnClickListener { onOnlineFilterClick(it) }
            chipStorePurchase.setOnClickListener { onStoreFilterClick(it) }

            recyclerPurchaseHistory.apply {
                val gson = Gson()
                // The country list is stored in preferences as a JSON string. If the presenter,
                // the repository, the preferences or the string is null, Gson yields null and the
                // adapter gets an empty list.
                val countryLanguageData: Array<CountryData>? = gson.fromJson(
                    (presenter?.repository as OneReturnRepository?)?.appPreferences?.countryLanguageData,
                    Array<CountryData>::class.java
                )
                adapter = PhListAdapter(
                    countryLanguageData?.toMutableList() ?: emptyList(),
                    { this@PurchaseHistoryFragment.openOrderDetail(it) },
                    object : OrderItemView.OrderItemListener {
                        override fun onReviewClicked(item: DeliveryLineItem) {
                            this@PurchaseHistoryFragment.openProductDetail(item)
                        }

                        override fun onItemClicked(item: DeliveryLineItem) {}
                    }
                )
                setHasFixedSize(false)
                // Adds the spacing decoration only while none is present, so running this setup
                // again would not double the spacing.
                if (itemDecorationCount == 0) {
                    addItemDecoration(PhListAdapter.SpacingItemDecoration())
                }
            }
        }
        // Reapplies the presenter's current filter to start a load. Kotlin evaluates the argument
        // only when presenter is non-null, so the !! is reached only with a presenter.
        presenter?.setFilter(presenter!!.getFilter())
    }

    override fun onPurchaseHistoryLoaded(list: List<PurchaseHistoryNewItem>?, isFromJson: Boolean) {
        binding?.let { purchaseBinding ->
            purchaseBinding.txvNotAvailable.post {
                updateEmptyView(purchaseBinding, list)
            }

            // This cast relies on setupContent having installed a PhListAdapter, and it throws if
            // the adapter is missing or of another type.
            val adapter = purchaseBinding.recyclerPurchaseHistory.adapter as PhListAdapter
            val context = purchaseBinding.recyclerPurchaseHistory.context

            adapter.setOrders(context, isStorePurchase(), list ?: emptyList())
        }
    }

    override fun setLoading(active: Boolean) {
        binding?.apply {
            // While loading, the list and the empty message are hidden and the shimmer is shown.
            // After loading, the empty message stays hidden until the posted update in
            // onPurchaseHistoryLoaded runs.
            recyclerPurchaseHistory.visibility = if (active) View.GONE else View.VISIBLE
            txvNotAvailable.visibility = View.GONE
            shimmerViewHolder.visibility = if (active) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PurchaseHistoryBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        AnalyticsEvent.screenView(
            PageViewParams().apply {
                setScreenName("/my-account/order-history")
                setPageName("/my-account/order-history")
                setPageGroup("account")
                setPageCategories(arrayListOf("order history"))
            }
        )
        setupContent()
    }

    fun isStorePurchase(): Boolean {
        // Returns false when there is no view, so in that case the online filter is reported.
        return binding?.chipStorePurchase?.isChecked ?: false
    }
    val viewCache = mutableMapOf<Int, View>()

    override fun clearViewCache() {
        viewCache.clear()
    }
}
