/*
 * Declares one callback that updates an article in the cart, with an optional add-quantity flag, a
 * quantity and shopping-tools parameters.
 */
package sg.torrodex.app.home.productDetails

import analytics.ShoppingTools
import sg.torrodex.app.common.data.dto.decashop.ArticleNew

interface CartUpdater {

    fun updateItemToCart(
        articleNew: ArticleNew,
        isAddItemQty: Boolean? = false,
        qty: Int? = null,
        shoppingToolsParams: ShoppingTools?
    )
}
