/*
 * Callback of type (AssociatedProducts?, ShoppingTools?, NewCartItem?) -> Unit whose invoke
 * forwards to handleNullCartItem, turning a missing cart item into a product click on the
 * fragment.
 */
package sg.torrodex.app.home.productDetails

import analytics.ShoppingTools
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts

class NullCartItemHandler(private val fragment: ProductDetailsNewFragment) : (
    (
    AssociatedProducts?,
    ShoppingTools?,
    NewCartItem?
) -> Unit
) {

    override fun invoke(
        associatedProducts: AssociatedProducts?,
        shoppingTool: ShoppingTools?,
        newCartItem: NewCartItem?
    ) {
        handleNullCartItem(associatedProducts, shoppingTool, newCartItem)
    }

    fun handleNullCartItem(
        associatedProducts: AssociatedProducts?,
        shoppingTool: ShoppingTools?,
        newCartItem: NewCartItem?
    ) {
        // A non-null cart item does nothing; only null passes the other two arguments, even if
        // null, to onProductClicked.
        if (newCartItem == null) {
            fragment.onProductClicked(associatedProducts, shoppingTool)
        }
    }

}
