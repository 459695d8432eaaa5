/*
 * Declares what a cart-action screen must show when a presenter pushes data into it: cart items
 * with shopping-tool parameters, cart and checkout results, associated products, store product
 * data, errors, subscription state and success. It also asks the screen for a yes/no answer when a
 * size clashes, on top of the error dialog contract it extends.
 */
package cart.delete

import analytics.ShoppingTools
import app.base.ErrorDialogView
import app.cart.ui.OneCartViewType
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.NewCheckoutResponse
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.entity.StoreNew

interface CartActionView : ErrorDialogView {
    fun showCartItem(cart: NewCartItem, shoppingToolsParamsCart: ShoppingTools)
    fun showCartResponse(cart: NewCartResponse?)
    fun showAssociatedProducts(products: List<AssociatedProducts>?)
    fun showDialogType(dialogType: OneCartViewType)
    fun setActive(active: Boolean)
    fun showStoreProduct(
        currentStore: StoreNew?,
        productResponseNew: ProductResponseNew?,
        shoppingToolsParams: ShoppingTools?
    )

    fun showError(error: String)
    fun showCheckoutResult(checkout: NewCheckoutResponse)
    fun showSizeConflict(alreadySelectedSize: String, existingQty: String)
    /**
     * Suspends the calling coroutine until the screen returns its Boolean answer.
     */
    suspend fun awaitUserDecision(): Boolean

    fun showSubscriptionState(isAlreadySubscribed: Boolean)

    fun showSuccess()
}
