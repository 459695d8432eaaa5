/*
 * Carries a seller's guarantee, refund, return and delivery terms as optional free-text fields.
 */
package sg.torrodex.app.common.data.dto.seller

class SellerTerms(
        val guaranteeModality: String?,
        val refundModality: String?,
        val returnModality: String?,
        val returnFees: String?,
        val carriersDeliveryTimes: String?,
        val returnDelay: String?
)
