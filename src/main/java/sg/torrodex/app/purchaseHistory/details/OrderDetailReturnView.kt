/*
 * Renders one return inside an order's detail from a ReturnViewState: the label and id, the
 * tracking steps, the product lists, the return method and the refund summary. Everything is
 * applied in bindViewState, which replaces adapters and click listeners each time, so the same
 * view can be rebound. Callers set orderItemListener before binding, because it is handed to each
 * new OrderItemAdapter at bind time. The expand/collapse button flips viewState.selected in place
 * and then calls the callback; the view does not redraw itself, so the change shows only when
 * bindViewState runs again.
 */
package sg.torrodex.app.purchaseHistory.details

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.view.isVisible
import app.model.OrderStepStatus
import app.model.ReturnViewState
import app.order.delivery.RefundStatus
import app.orders.TrackingStepAdapter
import app.returns3.ReturnMethod2
import app.returns3.ReturnOption
import app.ui.binding.OneReturnDetailBinding
import app.util.AppUtils
import app.util.capitalizeFirst
import app.util.getString
import app.util.setTwoPartText
import orderhistory.OrderItemAdapter
import sg.torrodex.app.R
import sg.torrodex.app.purchaseHistory.OrderItemView

class OrderDetailReturnView constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    /**
     * Inflates with attachToRoot true, so the layout becomes this view's child without a separate
     * addView.
     */
    private val binding = OneReturnDetailBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Read only when bindViewState builds adapters, so setting it later does not reach adapters
     * that already exist.
     */
    var orderItemListener: OrderItemView.OrderItemListener? = null

    /**
     * Decorations are added once here, because adding them in bindViewState would stack another
     * one on every rebind.
     */
    init {
        binding.rvTrackingStatus.addItemDecoration(TrackingStepAdapter.SpacingDecoration())
        binding.rvProducts.addItemDecoration(
            OrderItemAdapter.DividerItemDecoration()
        )
        binding.rvReturnedProducts.addItemDecoration(
            OrderItemAdapter.DividerItemDecoration()
        )
        binding.rvRejectedProducts.addItemDecoration(
            OrderItemAdapter.DividerItemDecoration()
        )
    }

    /**
     * Two flags drive the layout: expanded enables the toggle button and a compact mode, and
     * selected shows the full details while expanded.
     */
    fun bindViewState(
        viewState: ReturnViewState, onClickExpandCollapse: (() -> (Unit))? = null
    ) {
        binding.apply {
            tvReturnLabel.text = "${getString(R.string.app_return_label)} ${viewState.indexText}"
            // With a null returnId both the id and the copy button are hidden, so the copy
            // listener below can only fire for a non-null id.
            viewState.returnId?.let {
                tvReturnId.text = "#${viewState.returnId}"
                tvReturnId.visibility = View.VISIBLE
                btnCopyToClipboard.visibility = View.VISIBLE
            } ?: run {
                tvReturnId.visibility = View.GONE
                btnCopyToClipboard.visibility = View.GONE
            }
            // Copies the id as plain text to the clipboard and confirms with a short toast.
            btnCopyToClipboard.setOnClickListener {
                val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("1/1", viewState.returnId)
                clipboard.setPrimaryClip(clip)

                Toast.makeText(context, getString(R.string.app_text_copied_label), Toast.LENGTH_SHORT).show()
            }
            tvReturnToSeller.setTwoPartText(
                getString(R.string.app_return_to_label).capitalizeFirst(),
                " ",
                viewState.returnTo,
                R.font.roboto_regular,
                R.font.roboto_bold
            )


            TrackingStepAdapter().apply {
                rvTrackingStatus.adapter = this
                // When collapsed, only the latest reached step is listed
                setItems(
                    if (viewState.expanded && viewState.selected.not()) {
                        // Example: if the last two steps are Unfinished, only the step before them
                        // is listed; if every step is Unfinished, lastOrNull gives null and
                        // filterNotNull leaves an empty list.
                        listOf(
                            viewState.returnStatusList.lastOrNull { it.status != OrderStepStatus.Unfinished }
                        ).filterNotNull()
                    } else {
                        // Used when not expanded, or when expanded and selected.
                        viewState.returnStatusList
                    }
                )
            }

            // Details are hidden only in the compact state, that is, with expanded true and
            // selected false.
            layoutDetails.isVisible = ((viewState.expanded && viewState.selected.not()).not())
            // Created returns list all items together, while other statuses split items by whether
            // rejectedReasonCode is set.
            if (viewState.status == RefundStatus.Created) {
                tvProductsTitle.isVisible = true
                rvProducts.isVisible = true
                tvReturnedProductsTitle.isVisible = false
                rvReturnedProducts.isVisible = false
                tvRejectedProductsTitle.isVisible = false
                rvRejectedProducts.isVisible = false

                rvProducts.adapter =
                    OrderItemAdapter(
                        viewState.items,
                        itemClickListener = orderItemListener
                    )
            } else {
                tvProductsTitle.isVisible = false
                rvProducts.isVisible = false

                // Example: three items, one of them with a rejectedReasonCode, give two returned
                // products and one rejected product; an empty group hides both its title and its
                // list.
                val returnedProducts = viewState.items.filter {
                    it.rejectedReasonCode == null
                }

                val rejectedProducts = viewState.items.filter {
                    it.rejectedReasonCode != null
                }

                tvReturnedProductsTitle.isVisible = returnedProducts.isNotEmpty()
                rvReturnedProducts.isVisible = returnedProducts.isNotEmpty()

                // An empty group leaves the hidden list's previous adapter in place instead of
                // replacing it.
                if (returnedProducts.isNotEmpty()) {
                    rvReturnedProducts.adapter =
                        OrderItemAdapter(
                            returnedProducts,
                            itemClickListener = orderItemListener
                        )
                }

                tvRejectedProductsTitle.isVisible = rejectedProducts.isNotEmpty()
                rvRejectedProducts.isVisible = rejectedProducts.isNotEmpty()

                if (rejectedProducts.isNotEmpty()) {
                    rvRejectedProducts.adapter =
                        OrderItemAdapter(
                            rejectedProducts,
                            itemClickListener = orderItemListener
                        )
                }
            }

            // The method section shows when selected, or while the return is still Created.
            layoutMethod.isVisible =
                (viewState.selected || viewState.status == RefundStatus.Created)
            // With a null returnMethod the block below is skipped, and the method fields keep
            // their earlier text and listener.
            tvMethodTitle.isVisible = viewState.returnMethod != null

            viewState.returnMethod?.let { returnOption ->
                ReturnMethod2.fromValue(returnOption.getType())?.let {
                    tvMethodName.text = getString(it.title())
                    tvMethodDesc.text = getString(it.description())
                    btnMethodAction.text = getString(it.actionText())
                    btnMethodAction.setChipIconResource(it.iconId())
                }
                // Each branch decides whether the action button shows; HomeOption only hides it,
                // and the other three attach a click action.
                when (returnOption) {
                    is ReturnOption.StoreOption -> {
                        btnMethodAction.isVisible = true
                        // Opens the option's stores URL with the stores label as the page title.
                        btnMethodAction.setOnClickListener {
                            returnOption.getStoresUrl().let {
                                AppUtils.openWebPage(
                                    it, getString(R.string.app_decathlon_stores_label), context
                                )
                            }
                        }
                    }

                    is ReturnOption.ContactOption -> {
                        btnMethodAction.isVisible = true
                        btnMethodAction.setOnClickListener {
                            contactCustomerService()
                        }
                    }

                    is ReturnOption.PickupOption -> {
                        returnOption.getPickupPointUrl().let {
                            btnMethodAction.isVisible = true
                            btnMethodAction.setOnClickListener {
                                AppUtils.openWebPage(
                                    returnOption.getPickupPointUrl(),
                                    getString(R.string.app_decathlon_stores_label),
                                    context
                                )
                            }
                        }
                    }

                    is ReturnOption.HomeOption -> {
                        btnMethodAction.isVisible = false
                    }
                }
            }

            // The refund summary shows when selected, or whenever the status is not Created, which
            // is the opposite of the rule for the products list.
            layoutRefundSummary.isVisible =
                viewState.selected || viewState.status != RefundStatus.Created
            viewState.run {
                // While Created the titles use estimate wording, and afterwards refunded wording;
                // the amounts below are used as preformatted text from the view state.
                if (viewState.status == RefundStatus.Created) {
                    tvProductsRefundTitle.text = getString(R.string.app_product_refund_label)
                    tvDeliveryFeeRefundTitle.text = getString(R.string.app_delivery_fee_refund_label)
                    tvEstimatedRefundTitle.text = getString(R.string.app_estimated_refund_label)
                } else {
                    tvProductsRefundTitle.text = getString(R.string.app_product_refunded_label)
                    tvDeliveryFeeRefundTitle.text =
                        getString(R.string.app_delivery_fee_refunded_label)
                    tvEstimatedRefundTitle.text = getString(R.string.app_total_refunded_label)
                }

                tvProductsTotal.text = productsTotal
                tvDeliveryFee.text = deliveryFee
                tvProductsRefund.text = productsRefund
                tvDeliveryFeeRefund.text = deliveryFeeRefund
                tvEstimatedRefund.text = totalRefund
            }
            with(btnExpandCollapse) {
                // The toggle appears only in expanded mode, and its label offers to hide details
                // when selected and to show them otherwise.
                visibility = if (viewState.expanded.not()) View.GONE else View.VISIBLE
                text = context.getString(
                    if (viewState.selected) R.string.app_hide_return_details_label else R.string.app_show_return_details_label
                )
                setOnClickListener {
                    // Changes the shared view state directly; the callback is what leads to a
                    // rebind.
                    viewState.selected = viewState.selected.not()
                    onClickExpandCollapse?.invoke()
                }
            }
        }
    }

    /**
     * Opens the same customer service page, with the same event name, as the ineligible-to-return
     * screen.
     */
    private fun contactCustomerService() {
        AppUtils.openWebPage(
            getString(R.string.app_weblink_customer_service),
            getString(R.string.app_customer_service_label),
            context,
            "VIEW_CUSTOMER_SERVICE"
        )
    }
}
