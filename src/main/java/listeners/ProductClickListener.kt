package listeners

import analytics.ShoppingTools

/**
 * Told when a list adapter has received products to show, so they can be reported as viewed.
 * product holds the products, and position the index the adapter gives them (0 for a new list,
 * the old item count for appended products).
 */
interface ProductClickListener {
    fun onProductsLoaded(position: Int, product: Any?, shoppingToolsParams: ShoppingTools?)
}
