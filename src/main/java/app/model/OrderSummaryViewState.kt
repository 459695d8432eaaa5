package app.model

/**
 * The formatted price summary of an order. refunded and billingAddress are null when there is
 * nothing to show.
 */
data class OrderSummaryViewState(
    val subTotal: String,
    val discount: String,
    val deliveryFee: String,
    val refunded: String?,
    val total: String,
    val billingAddress: String?,
    val paymentMethod: String
)
