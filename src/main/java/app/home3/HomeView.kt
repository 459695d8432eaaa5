/*
 * Declares what a home screen must offer: loading and error display, a force-update prompt built
 * from remote-config keys and the installed version code, and the cart count. It also covers
 * rendering the mapped HomePageResponse and product floors, and opening banners or product
 * details. It extends ErrorDialogView, so implementers also supply that interface's members.
 */
package app.home3

import analytics.ShoppingTools
import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.wcms.HomePageResponse
import sg.torrodex.app.common.data.entity.StoreNew

interface HomeView : ErrorDialogView {

    /** Remote-config key of the lowest supported version code. */
    val forcedAppVersionKey: String?

    /** Remote-config key of the force-update message. */
    val forcedUpdateMsgKey: String?

    /** The installed app's version code, compared with the forced version. */
    val appVersionCode: Int

    fun showLoading()

    fun hideLoading()

    fun hideError()

    fun showForceUpdate(isForced: Boolean, updateMsg: String)

    fun getStoreId(): String

    fun updateCartCount(count: Long)

    fun getCartItemCount(): Int

    fun showHomePage(data: HomePageResponse?)

    /**
     * The product list and both floor labels are nullable, so an implementation must handle their
     * absence.
     */
    fun showProductsFloor(productResponseNewArrayList: ArrayList<ProductResponseNew>?, floorHeading: String?, floorName: String?)

    /**
     * Every banner detail arrives as a separate argument. Only position, parentPosition and
     * viewType are non-null.
     */
    fun openBanner(categoryId: String?, pageToLandOn: String?, idDataApp: String?, bannerType: String?, bannerName: String?, position: Int, id: String?, parentPosition: Int, floorHeading: String?, fromOpecco: String?, productResponseNew: ProductResponseNew?, viewType: Int, categoryImage: String?, shoppingToolsParams: ShoppingTools?)

    fun getLanguage(): String?

    fun showProductDetails(currentStore: StoreNew?, productResponseNew: ProductResponseNew?, shoppingToolsParams: ShoppingTools?)

    fun refresh()

    fun onLoadComplete()
}
