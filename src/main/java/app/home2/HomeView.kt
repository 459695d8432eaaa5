package app.home2

import analytics.ShoppingTools
import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.wcms.HomePageResponse
import sg.torrodex.app.common.data.entity.StoreNew

/**
 * The Opecco home screen as DashboardPresenter drives it: the default floors (loadFloors), the
 * 11.11 floors of a slug (loadHomeContent), their product floors, category navigation and the
 * add-to-cart flow.
 */
interface HomeView : ErrorDialogView {

    /** The default floors; null when loading failed or the page was empty. */
    fun showFloors(data: HomePageResponse?)

    /** The floors of the page loaded by slug; null when loading failed. */
    fun showHomeContent(data: HomePageResponse?)

    /** Products of one product floor; is1111 says which of the two floor lists receives them. */
    fun showProductFloor(productResponseNewArrayList: ArrayList<ProductResponseNew>?, floorHeading: String?, floorName: String?, is1111: Boolean)

    /** The store is null when none is selected or its lookup failed. */
    fun showProduct(currentStore: StoreNew?, productResponseNew: ProductResponseNew?, shoppingToolsParams: ShoppingTools?)

    fun navigateToCategory(categoryId: String?, pageToLandOn: String?, idDataApp: String?, bannerType: String?, bannerName: String?,
                           position: Int, id: String?, parentPosition: Int, floorHeading: String?, fromOpecco: String?,
                           productResponseNew: ProductResponseNew?, viewType: Int, categoryImage: String?, shoppingToolsParams: ShoppingTools?)

    /** The toolbar was tapped. */
    fun openSearch()

    /** The floors are being reloaded. */
    fun refreshHome()

    /** An article was added to the cart; always followed by onArticleSelectedDone. */
    fun onArticleSelected()

    fun onArticleSelectedDone()
}
