package app.checkout

/**
 * A row of a list that mixes several kinds of rows (cart items, headers, facet values, sport
 * categories…). Adapters return [viewType] from getItemViewType to pick the row layout.
 */
interface ListItem {
    fun viewType(): Int
}
