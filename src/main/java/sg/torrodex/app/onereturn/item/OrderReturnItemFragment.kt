/*
 * Shows a delivery's returnable and non-returnable items and starts a return from the ones the
 * user checks. The fragment reads the order and delivery arguments and asks the presenter to load.
 * The presenter calls back `setLoading` and `showReturnableItems`. That builds two lists: the
 * returnable one gets row callbacks that refresh a row and re-check the Next button, and the other
 * gets no-op callbacks. Next is enabled only while `presenter.isNextStepValid()` holds. Pressing
 * it calls `createReturn`, whose result arrives in `showReturnScenario` and navigates to the
 * method screen.
 */
package sg.torrodex.app.onereturn.item

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.home.ScreenTracker
import app.ids.BaseFragment
import app.ids.NavigationActionItem
import app.ui.binding.OrderReturnItemBinding2
import com.google.gson.Gson
import java.util.Locale
import navigation.ext.findNavController
import returns.adapter.ReturnableItemsAdapter
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.oneReturn.OrderReturnableItem
import sg.torrodex.app.common.data.dto.oneReturn.ReturnScenarioResponse
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Delivery
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem

/**
 * Return start screen: the items of one delivery that can be returned, each with its quantity,
 * reason and compensation, and below them the items that cannot. Next creates the return and
 * opens the method choice.
 */
class OrderReturnItemFragment : BaseFragment<ReturnItemPresenter>(), ReturnItemView {

    /**
     * Set only between `onCreateView` and `onDestroyView`. Every later use goes through `?.`, so
     * presenter callbacks that arrive after the view is gone change nothing on screen.
     */
    private var binding: OrderReturnItemBinding2? = null
    /**
     * Kept as a field so the row callback can reach the adapter it belongs to and refresh one
     * position.
     */
    private var returnableAdapter: ReturnableItemsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = OrderReturnItemBinding2.inflate(inflater, container, false)
        // Just assigned above, so it is non-null here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showToolbar()

        binding?.apply {
            returnList.addItemDecoration(ReturnableItemsAdapter.DividerDecoration())
            nonReturnList.addItemDecoration(ReturnableItemsAdapter.DividerDecoration())
            // Stays disabled until `showReturnableItems` runs `updateNextButton`, because no item
            // can be validated before the load ends.
            nextButton.isEnabled = false
            // `createReturn` validates again itself and returns quietly when the selection is not
            // valid.
            nextButton.setOnClickListener { presenter?.createReturn() }
        }

        // Both arguments are set by the order detail screen's create-return action.
        val order = getParcelableArgument("argument_purchase_history", PurchaseHistoryNewItem::class.java)
        val delivery = getParcelableArgument("TAG_ITEMS_TO_CREATE_RETURN", Delivery::class.java)
        // If either argument is missing, nothing loads, both lists stay empty and Next stays
        // disabled.
        if (order != null && delivery != null) {
            presenter?.loadReturnableItems(order, delivery)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Releasing the adapter also drops what its row callbacks point at, so a late callback
        // refreshes nothing.
        returnableAdapter = null
    }

    override fun setLoading(active: Boolean) {
        binding?.progressBar?.visibility = if (active) View.VISIBLE else View.GONE
    }

    override fun showReturnableItems(
        returnableItems: List<OrderReturnableItem>,
        nonReturnableItems: List<OrderReturnableItem>,
        locale: Locale
    ) {
        binding?.apply {
            // The first callback takes a row position and refreshes that row through the field.
            // The second re-evaluates Next against the presenter's items after any change.
            returnableAdapter = ReturnableItemsAdapter(
                true,
                locale,
                { position -> returnableAdapter?.refreshItem(position) },
                { updateNextButton() }
            ).also { it.value = returnableItems }
            returnList.adapter = returnableAdapter

            // Built with `false` and no-op callbacks, so nothing in this list can enable Next.
            nonReturnList.adapter = ReturnableItemsAdapter(false, locale, {}, {}).also {
                it.value = nonReturnableItems
            }

            // Each header shares its list's visibility. For example, 2 returnable and 0
            // non-returnable items show only the returnable header and list.
            returnItemType.visibility = if (returnableItems.isEmpty()) View.GONE else View.VISIBLE
            returnList.visibility = returnItemType.visibility
            nonReturnItemType.visibility = if (nonReturnableItems.isEmpty()) View.GONE else View.VISIBLE
            nonReturnList.visibility = nonReturnItemType.visibility
        }
        // Runs after the presenter's items have been replaced, so the button reflects the fresh
        // list rather than an earlier one.
        updateNextButton()
    }

    override fun showReturnScenario(scenario: ReturnScenarioResponse) {
        // The method screen reads the scenario back from a JSON string.
        val args = Bundle().apply {
            // `order` is `lateinit` in the presenter. It is set by `loadReturnableItems`, which
            // must run before a scenario can exist.
            putParcelable("argument_order", presenter?.order)
            // The scenario is serialized with a new Gson instance.
            putString("argument_return_items", Gson().toJson(scenario))
        }
        findNavController().navigate(R.id.action_orderReturnItem_to_returnMethod, args)
    }

    private fun updateNextButton() {
        // A null presenter gives `null == true`, which is false, so the button is disabled.
        binding?.nextButton?.isEnabled = presenter?.isNextStepValid() == true
    }

    private fun showToolbar() {
        // Toolbar settings travel as a bundle that is posted through `ScreenTracker` below. The
        // close action leaves the return flow through `action_exit_return_flow`.
        val bundle = Bundle().apply {
            putInt("toolbarVisibility", View.VISIBLE)
            putInt("backIcon", R.drawable.ic_back_arrow_black)
            putInt("cartVisibility", View.GONE)
            putInt("toolbarBg", R.attr.vtmnBackgroundColorSecondary)
            putString("toolbarTitle", getString(R.string.app_return_label))
            putInt("bottomBarVisibility", View.GONE)
            putParcelable(
                "customActionItem",
                NavigationActionItem(
                    drawableId = R.drawable.ic_vtmn_close,
                    tintColor = R.attr.vtmnContentColorPrimary,
                    navigationActionId = R.id.action_exit_return_flow
                )
            )
        }
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_TOOLBAR", bundle))
    }
}
