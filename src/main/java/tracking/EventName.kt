package tracking

/**
 * Names (and the one label) of the events sent to Batch through app.util's trackEvent helpers.
 */
enum class EventName(val value: String) {
    ADDED_ITEM_TO_CART("added_item_to_cart"),
    COMPLETED_PURCHASE("completed_purchase"),
    PRODUCT_PAGE_VIEW("product_page_view"),
    PRODUCT_PAGE_VIEW_LABEL("product_page"),
}
