/*
 * Lists the sort orders a search result set can be requested in.
 */
package sg.torrodex.app.common.data.dto.search

enum class SearchRelevance {
    MOST_RELEVANT,
    END_OF_LINE,
    PRICE_ASC,
    PRICE_DESC,
    DISCOUNT_DESC
}
