package sg.torrodex.app.home.productDetails

import analytics.ShoppingTools
import listeners.ProductClickListener

/**
 * Empty product click listener
 */
class EmptyProductClickListener : ProductClickListener {
    /**
     * AssociatedProductsAdapter requires this listener, but its item clicks are handled by
     * itemClickListener instead.
     */
    override fun onProductsLoaded(position: Int, product: Any?, shoppingToolsParams: ShoppingTools?) {
        // intentionally do nothing
    }
}
