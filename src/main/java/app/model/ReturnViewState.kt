/*
 * Builds the returns-tab state of one return from a ReturnOrder. Prices are formatted for the
 * given locale through AppUtils.formatPrice, and items are mapped with
 * OrderItemViewState.createFromReturnedItem. The timeline is a fixed three-row list that depends
 * on the refund status alone. fromOrderReturn is the only entry point shown, and it calls the
 * private returnSteps once per return.
 */
package app.model

import app.order.delivery.RefundStatus
import app.order.delivery.ReturnOrder
import app.returns3.ReturnOption
import app.util.AppUtils
import orderhistory.OrderItemViewState
import sg.torrodex.app.R
import java.util.Locale

/**
 * One return of an order as the returns tab shows it. expanded offers the show/hide toggle and
 * selected is its state.
 */
class ReturnViewState(
    val indexText: String,
    val returnId: String?,
    val returnTo: String?,
    val status: RefundStatus,
    val returnStatusList: List<OrderTrackingStatusViewState>,
    val items: List<OrderItemViewState>,
    val returnMethod: ReturnOption?,
    val productsTotal: String,
    val deliveryFee: String,
    val productsRefund: String,
    val deliveryFeeRefund: String,
    val totalRefund: String,
    var expanded: Boolean = true,
    var selected: Boolean = false
) {
    companion object {
        /**
         * indexText is passed through unchanged, so the caller formats the label; the locale
         * drives both the price formatting and the item mapping.
         */
        fun fromOrderReturn(returnOrder: ReturnOrder, indexText: String, locale: Locale): ReturnViewState {
            // While the return is only created the estimates are shown; afterwards what was
            // refunded.
            val isCreated = returnOrder.status == RefundStatus.Created
            // Example: a Created return with productsTotal 40 and estimatedDeliveryFee 5 gives
            // refunds of 40 and 5 and a total formatted from 45; a Refunded one with
            // productsRefunded 30 and deliveryFeeRefunded 0 gives a total from 30.
            val productsRefund = if (isCreated) returnOrder.productsTotal else returnOrder.productsRefunded
            val deliveryFeeRefund =
                if (isCreated) returnOrder.estimatedDeliveryFee else returnOrder.deliveryFeeRefunded

            // The arguments are positional and the last five are all Strings, so swapping two
            // still compiles. productsTotal and deliveryFee show the order's own amounts; the
            // three refund fields use the values chosen above.
            return ReturnViewState(
                indexText,
                returnOrder.returnId,
                returnOrder.seller,
                returnOrder.status,
                returnSteps(returnOrder.status),
                returnOrder.items.map { item -> OrderItemViewState.createFromReturnedItem(item, locale) },
                returnOrder.returnMethod,
                AppUtils.formatPrice(returnOrder.productsTotal, locale),
                AppUtils.formatPrice(returnOrder.deliveryFee, locale),
                AppUtils.formatPrice(productsRefund, locale),
                AppUtils.formatPrice(deliveryFeeRefund, locale),
                AppUtils.formatPrice(productsRefund + deliveryFeeRefund, locale)
            )
        }

        /**
         * Return, received, then the outcome: refunded (a warning when only partly) or cancelled
         * when rejected.
         */
        private fun returnSteps(status: RefundStatus): List<OrderTrackingStatusViewState> {
            // Every status past Created marks the received step finished, Rejected included.
            val reached = status != RefundStatus.Created
            // The when has no else, so it covers all four RefundStatus cases; a new status will
            // not compile until it gets a row here.
            val outcome = when (status) {
                RefundStatus.Created -> OrderTrackingStatusViewState(OrderStepStatus.Unfinished, R.string.app_refund_label)
                RefundStatus.Refunded -> OrderTrackingStatusViewState(OrderStepStatus.Finished, R.string.app_refund_label)
                RefundStatus.PartiallyRefund -> OrderTrackingStatusViewState(OrderStepStatus.Warning, R.string.app_refund_label)
                RefundStatus.Rejected -> OrderTrackingStatusViewState(OrderStepStatus.Rejected, R.string.app_cancelled_label)
            }
            // There are always three rows in this order, and the first is Finished for every
            // status. Created gives Finished, Unfinished, Unfinished; PartiallyRefund gives
            // Finished, Finished, Warning.
            return listOf(
                OrderTrackingStatusViewState(OrderStepStatus.Finished, R.string.app_return_label),
                OrderTrackingStatusViewState(
                    if (reached) OrderStepStatus.Finished else OrderStepStatus.Unfinished,
                    R.string.app_received_label
                ),
                outcome
            )
        }
    }
}
