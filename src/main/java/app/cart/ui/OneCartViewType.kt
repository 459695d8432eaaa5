/*
 * Section kinds of the cart screen: address, items, voucher, price summary and like-more.
 */
package app.cart.ui

enum class OneCartViewType {
    ITEM_TYPE_ONE_CART_ADDRESS,
    ITEM_TYPE_ONE_CART_ITEMS,
    ITEM_TYPE_ONE_CART_VOUCHER,
    ITEM_TYPE_ONE_CART_PRICE_SUMMARY,
    ITEM_TYPE_ONE_CART_LIKE_MORE
}
