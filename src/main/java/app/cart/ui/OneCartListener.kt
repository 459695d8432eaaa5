/*
 * Callbacks from the cart UI to its host for removing and editing items, changing quantity,
 * removing coupons, checkout, scan and pay, and associated products. AssociatedProductsAdapter
 * hands this listener to each bound row.
 */
package app.cart.ui

import analytics.PageType
import analytics.ShoppingTools
import android.view.View
import sg.torrodex.app.common.data.dto.NewCartCoupon
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts

interface OneCartListener {
    fun onItemRemoved(cartItem: NewCartItem)
    /**
     * The new quantity comes as its own argument alongside the line's params.
     */
    fun onUpdateQuantity(cartItemParams: CartItemParams, quantity: Int)

    fun onItemClicked(
       view: View,
    )

    fun onItemEdited(cartItem: NewCartItem?, shoppingToolsParams: ShoppingTools?)

    fun onCouponRemoved(newCartCoupon: NewCartCoupon?)

    fun onCheckoutClicked()

    fun onScanAndPayClicked()

    fun onAssociatedProductSelected(
        product: AssociatedProducts?,
        usedFor: PageType?,
        shoppingToolsParams: ShoppingTools?
    )

    fun onAssociatedProductAdded(product: AssociatedProducts?, shoppingToolsParams: ShoppingTools?)
}
