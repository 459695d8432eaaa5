/*
 * Carries the rows and preformatted price strings a return summary shows; the method fee is null
 * when the offer has none.
 */
package app.returns2

import app.returns3.ReturnMethod2

class ReturnSummary(
    val items: List<ReturnItemRow>,
    val returnMethodType: ReturnMethod2?,
    val returnMethodFee: String?,
    val totalPrice: String,
    val refundDeliveryFee: String,
    val estimatedRefund: String
)
