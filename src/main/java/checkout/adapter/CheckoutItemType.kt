/*
 * Row kinds of the checkout list, whose ordinal serves as the RecyclerView view type.
 */
package checkout.adapter

enum class CheckoutItemType {
    ITEM_TYPE_ONE_CART_CHECKOUT_DELIVERY_ADDRESS,
    ITEM_TYPE_ONE_CART_CHECKOUT_PARCEL_ITEMS,
    ITEM_TYPE_ONE_CART_CHECKOUT_SUMMERY,
    ITEM_TYPE_ONE_CART_CHECKOUT_BILLING_ADDRESS
}
