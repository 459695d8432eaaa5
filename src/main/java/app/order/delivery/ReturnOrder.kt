package app.order.delivery

import app.returns3.ReturnOption

/**
 * Representation of a return items from a specific delivery (seller) include the refund details
 */
class ReturnOrder(
  val returnId: String?,
  val seller: String?,
  val status: RefundStatus,
  val productsTotal: Double,
  val deliveryFee: Double,
  val estimatedDeliveryFee: Double,
  val deliveryFeeRefunded: Double,
  val productsRefunded: Double,
  val items: List<ReturnItem>,
  val returnMethod: ReturnOption?
)
