package app.relatedproducts

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.entity.StoreNew

/**
 * The cart popout: the products customers also bought, and the recommendation for a picked one,
 * shown with the current store or a null store.
 */
interface CartPopoutView : ErrorDialogView {
    fun setLoadingVisible(active: Boolean)
    fun setCustomersBoughtProducts(response: List<AssociatedProducts>)
    fun showRecommendations(currentStore: StoreNew?, productResponseNew: ProductResponseNew?)
}
