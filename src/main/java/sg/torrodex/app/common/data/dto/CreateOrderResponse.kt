/*
 * Result of creating an order: the order id plus Stripe payment data, namely client secret,
 * customer, ephemeral key, status and any saved cards described by PaymentMethods.
 */
package sg.torrodex.app.common.data.dto

class CreateOrderResponse {
    var orderId: String? = null
    var stripe: StripeObject? = null

    inner class StripeObject(
        var clientSecret: String,
        var customer: String,
        var ephemeralKey: String,
        var status: String,
        var paymentMethods: List<PaymentMethods>? = null
    )

    inner class PaymentMethods {
        var brand: String? = null
        var country: String? = null
        /**
         * Expiry month and year stay 0 when not set.
         */
        var expMonth: Long = 0
        var expYear: Long = 0
        var id: String? = null
        var last4: String? = null
        var type: String? = null
    }
}
