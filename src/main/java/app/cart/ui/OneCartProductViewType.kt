/*
 * Two row kinds for cart product lists: scan-and-pay items and other items.
 */
package app.cart.ui

enum class OneCartProductViewType {
    ITEM_TYPE_ONE_CART_SCAN_AND_PAY_PRODUCT_ITEMS,
    ITEM_TYPE_ONE_CART_OTHER_PRODUCT_ITEMS
}
