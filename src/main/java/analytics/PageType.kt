package analytics

/**
 * The kind of page a product list or an add-to-cart comes from. Screens pass it on by ordinal or
 * as a Serializable, so the order of the constants must stay as it is.
 */
enum class PageType {
    HOMEPAGE,
    SEARCH,
    CATEGORY,
    CROSS_SELLING,
    SIMILAR_PRODUCTS,
    CHECKOUT_RECOMMENDATION,
}
