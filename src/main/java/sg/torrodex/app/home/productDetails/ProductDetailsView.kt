/*
 * Declares the callbacks a product-details screen implements: toggling product loading, rendering
 * the product for the current store, and listing associated products, with error dialogs inherited
 * from ErrorDialogView.
 */
package sg.torrodex.app.home.productDetails

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.entity.StoreNew

interface ProductDetailsView : ErrorDialogView {
    fun setProductLoading(active: Boolean)
    fun showProductDetails(currentStore: StoreNew?, productResponseNew: ProductResponseNew?)
    fun showAssociatedProducts(response: List<AssociatedProducts>)
}
