package app.model

/**
 * Everything the order detail screen shows: the parcels, the scan & pay delivery (listed apart),
 * the returns and the price summary.
 */
class OrderDetailsViewState(
    val orderId: String,
    val dateText: String,
    val parcels: List<ParcelState>,
    val scanAndPay: ParcelState?,
    val returns: List<ReturnViewState>,
    val summary: OrderSummaryViewState
)
