/*
 * Shows the details of a return after it has been submitted, with a button back to the orders
 * list. onViewCreated hides the content, reads the return id and order written by the submit
 * screen, and asks the presenter to load the refund data. showRefundItem then reveals the content
 * and binds it. The toolbar has no back button and no title, so only its close action and the done
 * button lead out of the screen.
 */
package sg.torrodex.app.onereturn.submit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ids.BaseFragment
import app.ids.NavigationActionItem
import app.ui.binding.OneReturnSubmittedBinding
import app.home.ScreenTracker
import app.model.ReturnViewState
import navigation.ext.findNavController
import app.returns2.RefundPresenter
import app.returns2.RefundView
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem

/**
 * Screen shown after a return has been submitted: return details and a button
 * leading back to the orders list.
 */
class OneReturnSubmittedFragment : BaseFragment<RefundPresenter>(), RefundView {

    /**
     * Non-null only between onCreateView and onDestroyView; the callbacks reach it through safe
     * calls.
     */
    private var binding: OneReturnSubmittedBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OneReturnSubmittedBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showToolbar()

        // onCreateView always runs before onViewCreated, so the binding is set at this point and
        // the !! holds.
        binding!!.backButton.setOnClickListener { onDoneClicked(it) }

        // Hide content until the return details are loaded
        binding!!.contentScroll.visibility = View.INVISIBLE

        // Both arguments are required. A missing return id or order throws here, before any load
        // starts.
        val returnId = requireArguments().getString("argument_return_id")!!
        val order = getParcelableArgument("argument_order", PurchaseHistoryNewItem::class.java)!!

        // With a null presenter nothing loads, and the content stays invisible.
        presenter?.loadRefundItem(order, returnId)
    }

    override fun showRefundItem(viewData: ReturnViewState) {
        // Show the content, then bind the return details
        binding?.contentScroll?.visibility = View.VISIBLE
        // The details are bound only after the content becomes visible again, and the done button
        // is enabled last.
        binding?.returnDetailView?.bindViewState(viewData)
        binding?.backButton?.isEnabled = true
    }

    private fun onDoneClicked(view: View) {
        // Goes straight to the orders list through action_returnSubmitted_to_my_orders, not back
        // through the return flow.
        findNavController().navigate(R.id.action_returnSubmitted_to_my_orders)
    }

    private fun showToolbar() {
        val bundle = Bundle().apply {
            putInt("toolbarVisibility", View.VISIBLE)
            putInt("backVisibility", View.GONE)
            putInt("cartVisibility", View.GONE)
            putInt("toolbarBg", R.attr.vtmnBackgroundColorSecondary)
            // The empty title and hidden back icon leave the close action as the only toolbar
            // control.
            putString("toolbarTitle", "")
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
