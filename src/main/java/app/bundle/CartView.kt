/*
 * Declares the callbacks a bundle and cart screen receives: which articles are available, the
 * empty state, bundle lists, messages, cart button visibility, cart updates and add-to-cart
 * requests.
 */
package app.bundle

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.bundle.BundleProduct
import sg.torrodex.app.common.data.dto.decashop.ArticleNew

interface CartView: ErrorDialogView {

    fun showAvailableArticles(
        availableArticle : List<String>
    )

    fun showEmptyState()

    fun showBundles(bundles : List<BundleProduct>)

    override fun showMessage(msg: String?)
    /**
     * show is nullable, so each implementation decides what a null value means.
     */
    fun showCartButton(show : Boolean?)

    fun onCartUpdated(userCart: NewCartResponse?)

    /**
     * The stock check ran without adding to the cart; the size selection is redrawn.
     */
    fun refreshSizeSelection()

    fun addToCart(articles: List<ArticleNew>, addItemToCartRequest: List<NewCartItem>)
}
