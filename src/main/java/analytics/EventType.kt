package analytics

/**
 * Ecommerce events, each with the name it is logged under (the GA4 event name, or the app's own
 * name for PAYMENT_VALIDATED).
 */
enum class EventType(val value: String) {
    SELECT_ITEM("select_item"),
    VIEW_ITEM("view_item"),
    VIEW_LIST_ITEM("view_item_list"),
    ADD_TO_CART("add_to_cart"),
    REMOVE_FROM_CART("remove_from_cart"),
    ADD_SHIPPING_INFO("add_shipping_info"),
    ADD_PAYMENT_INFO("add_payment_info"),
    PAYMENT_VALIDATED("payment_validated"),
    PURCHASE("purchase"),
}
