/*
 * Shows the summary of a return before it is sent, and lets the user confirm it. On view creation
 * the fragment reads the order, return id, container id, returned lines and chosen offer from its
 * arguments and passes them to the presenter's submitReturn. The presenter replies through the
 * ReturnView callbacks: first showReturnSummary fills the screen, then showReturnConfirmed moves
 * on once the submit button has triggered confirmReturn. The binding exists only between
 * onCreateView and onDestroyView, so the callbacks reach it through safe calls.
 */
package sg.torrodex.app.onereturn.submit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ids.BaseFragment
import app.ids.NavigationActionItem
import app.ui.binding.ReturnSubmitBinding
import app.home.ScreenTracker
import navigation.ext.findNavController
import app.returns2.ReturnPresenter
import app.returns2.ReturnSummary
import app.returns2.ReturnView
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.oneReturn.ReturnLine
import sg.torrodex.app.common.data.dto.oneReturn.ReturnOffer
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem
import app.returns.summary.ReturnItemAdapter

/**
 * Return submission screen: returned items, return method, refund estimate and a submit button.
 */
class OneReturnSubmitFragment : BaseFragment<ReturnPresenter>(), ReturnView {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var binding: ReturnSubmitBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ReturnSubmitBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showToolbar()

        binding?.submitButton?.setOnClickListener { onSubmitClicked(it) }

        // Initialize with order data passed via arguments
        arguments?.let { args ->
            val order = getParcelableArgument("argument_order", PurchaseHistoryNewItem::class.java)
            val returnId = args.getString("argument_return_id")
            val containerId = args.getString("argument_container_id")
            val lines = getParcelableList(args, "argument_return_items", ReturnLine::class.java)
            val offer = getParcelableArgument("argument_selected_method", ReturnOffer::class.java)

            // The order, return id, container id and offer must all be in the arguments, because
            // the !! calls throw if any is missing. The lines list is passed on as read. If the
            // fragment has no arguments, or the presenter is null, nothing is submitted.
            presenter?.submitReturn(order!!, returnId!!, containerId!!, lines, offer!!)
        }
    }

    override fun showReturnSummary(viewData: ReturnSummary) {
        // If the view is already destroyed, the safe call skips every update. When
        // returnMethodType is null, the method name, description and icon keep their layout
        // values.
        binding?.apply {
            // Items list
            returnItems.adapter = ReturnItemAdapter(viewData.items)

            // Return method
            viewData.returnMethodType?.let { type ->
                returnMethodName.text = getString(type.title())
                returnMethodDesc.text = getString(type.description())
                returnMethodIcon.setImageResource(type.iconId())
            }
            // A null fee shows the free label. For example, returnMethodFee = null gives the
            // app_free_label text, while "2.00" is shown as given.
            returnMethodFee.text = viewData.returnMethodFee ?: getString(R.string.app_free_label)

            // Refund estimate
            productsTotal.text = viewData.totalPrice
            deliveryFee.text = viewData.refundDeliveryFee
            estimatedRefund.text = viewData.estimatedRefund
        }
    }

    override fun showReturnConfirmed(returnId: String) {
        val bundle = Bundle().apply {
            // The order comes from the presenter, not from this screen's arguments. These two keys
            // are the ones OneReturnSubmittedFragment reads, and it requires both to be present.
            putParcelable("argument_order", presenter?.order)
            putString("argument_return_id", returnId)
        }
        findNavController().navigate(R.id.action_returnSubmit_to_returnSubmitted, bundle)
    }

    private fun onSubmitClicked(view: View) {
        // This only asks the presenter to confirm. Navigation waits until the presenter calls
        // showReturnConfirmed.
        presenter?.confirmReturn()
    }

    private fun showToolbar() {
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
        // The toolbar is configured through ScreenTracker under UPDATE_TOOLBAR: a back arrow, no
        // cart or bottom bar, and a close action bound to action_exit_return_flow.
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_TOOLBAR", bundle))
    }
}
