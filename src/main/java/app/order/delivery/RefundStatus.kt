package app.order.delivery

/**
 * The refund state
 */
enum class RefundStatus {
  /**
   * The refund is in the process
   */
  Created,

  /**
   * The refund was done (partially)
   */
  PartiallyRefund,

  /**
   * The refund was rejected
   */
  Rejected,

  /**
   * The refund finished
   */
  Refunded
}
