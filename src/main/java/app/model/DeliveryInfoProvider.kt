package app.model

import app.order.delivery.DeliveryType
import app.util.OrderStatus2
import app.util.OrderStatus3
import app.util.RejectionType
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Delivery
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem

/**
 * The tracking timeline of one delivery. Shelf-service deliveries are paid and taken in store,
 * so they have no tracking to show.
 */
class DeliveryInfoProvider(
    val trackingSteps: List<OrderTrackingStatusViewState>,
    val isTrackingHidden: Boolean
) {
    companion object {
        fun fromDelivery(order: PurchaseHistoryNewItem, delivery: Delivery): DeliveryInfoProvider {
            val isTrackingHidden = DeliveryType.isShelfService(delivery.typeCode)

            // A cancelled or rejected delivery (or order) collapses to a single step.
            val steps = when {
                delivery.statusCode == RejectionType.REJECTED.name ||
                    order.statusCode == RejectionType.REJECTED.name ->
                    listOf(OrderTrackingStatusViewState(OrderStepStatus.Rejected, R.string.app_order_cancelled_label))

                delivery.statusCode == RejectionType.CANCELLED.name ||
                    order.statusCode == RejectionType.CANCELLED.name ->
                    listOf(OrderTrackingStatusViewState(OrderStepStatus.Cancelled, R.string.app_order_cancelled_label))

                else -> {
                    // Home deliveries go through the carrier steps, every other type through the
                    // collection steps.
                    val labelledSteps: List<Pair<List<String>, Int>> =
                        if (delivery.typeCode == DeliveryType.USER_DELIVERY.value) {
                            OrderStatus3.values().map { it.apiValue to it.displayText }
                        } else {
                            OrderStatus2.values().map { it.apiValue to it.displayText }
                        }
                    // Steps up to the current one are finished; the first step always is, even
                    // when the status matches no step.
                    val index = labelledSteps.indexOfFirst { delivery.statusCode in it.first }
                    labelledSteps.mapIndexed { position, (_, text) ->
                        OrderTrackingStatusViewState(
                            if (position == 0 || position <= index) OrderStepStatus.Finished else OrderStepStatus.Unfinished,
                            text
                        )
                    }
                }
            }

            return DeliveryInfoProvider(steps, isTrackingHidden)
        }
    }
}
