/*
 * Four row kinds for the scan-and-pay cart list, from the select/deselect row to other products.
 */
package app.cart.ui

enum class OneCartScanPayViewType {
    ITEM_TYPE_ONE_CART_SCAN_AND_PAY_SELECT_DESELECT_ITEM,
    ITEM_TYPE_ONE_CART_SCAN_AND_PAY_ITEMS,
    ITEM_TYPE_ONE_CART_OTHER_PRODUCT_TITLE_ITEMS,
    ITEM_TYPE_ONE_CART_OTHER_PRODUCT_ITEMS
}
