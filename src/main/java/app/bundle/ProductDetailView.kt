package app.bundle

import analytics.ShoppingTools
import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew

/**
 * Callbacks a product detail screen implements to show messages, articles with their shopping
 * parameters and a product, and to receive the result of adding a cart item, including whether an
 * existing item was updated.
 */
interface ProductDetailView : ErrorDialogView {

    override fun showMessage(msg: String?)

    fun showArticles(articles: List<ArticleNew>, shoppingToolsParams: ShoppingTools?)

    fun showProduct(responseNew: ProductResponseNew?)

    fun onCartItemAdded(
        cartItem: NewCartItem?,
        addedCartItem: NewCartResponse?,
        isUpdated: Boolean,
        shoppingToolsParams: ShoppingTools?
    )
}
