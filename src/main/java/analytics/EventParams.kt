package analytics

/**
 * The parameters of one ecommerce event, set with EventParams().apply { … } and passed to the
 * AnalyticsEvent factories. Unset (null) values are left out of the event.
 */
class EventParams {
    /** The event to log; the type-specific factories set it themselves. */
    var type: EventType? = null

    /** Reported on every item as shopping_tools_origin/_detail/_label. */
    var shoppingTools: ShoppingTools? = null

    /** Replaces the quantity of every item. */
    var quantity: Int? = null

    /** Replaces the summed item value as the event's value. */
    var checkoutTotal: Double? = null

    var checkoutFunnel: String? = null
    var shippingTier: String? = null
    var paymentType: String? = null
    var coupon: String? = null
    var transactionId: String? = null
    var discount: Double? = null
    var tax: Double? = null
    var shipping: Double? = null
    var postalCode: String? = null

    /**
     * The values merged into each item's bundle (for the ecommerce event types only, see
     * AnalyticsEvent.ecommerceEventTypes).
     */
    fun itemParams(): Map<String, Any?> = mapOf(
        "shopping_tools_origin" to shoppingTools?.origin,
        "shopping_tools_detail" to shoppingTools?.detail,
        "shopping_tools_label" to shoppingTools?.label,
        "quantity" to quantity,
    )

    /** The values of the event itself. */
    fun eventParams(): Map<String, Any?> = mapOf(
        "transaction_id" to transactionId,
        "coupon" to coupon,
        "discount" to discount,
        "tax" to tax,
        "shipping" to shipping,
        "shipping_tier" to shippingTier,
        "payment_type" to paymentType,
        "checkout_funnel" to checkoutFunnel,
        "postal_code" to postalCode,
    )
}
