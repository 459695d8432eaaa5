/*
 * Declares what a screen must offer to show a product's associated products and toggle its active
 * state.
 */
package sg.torrodex.app.home.productDetails

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts

interface AssociatedProductsView : ErrorDialogView {

    fun setActive(active: Boolean)

    fun showAssociatedProducts(response: List<AssociatedProducts>?)
}
