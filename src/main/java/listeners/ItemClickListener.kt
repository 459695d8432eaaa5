package listeners

import analytics.PageType
import analytics.ShoppingTools
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew

/**
 * Clicks on the items of the home page floors (banners, category tiles, promise links, product
 * cards).
 */
interface ItemClickListener {

    /**
     * A tap on a floor item. pageTypeApp and idDataApp say where it leads, uniqueName names the
     * kind of floor ("mainBanner", "smallBanners", "sideBannerProductsFloor"…), and the product
     * is set only for product cards.
     */
    fun onItemClicked(
        pageTypeApp: String?,
        idDataApp: String?,
        uniqueName: String?,
        subCategorySelected: String?,
        positionSelected: Int,
        subCategoryId: String?,
        parentPosition: Int,
        categorySelected: String?,
        trackPageName: String?,
        navigationRouteAppWithParams: ProductResponseNew?,
        itemViewType: Int,
        isStoreCarouselView: Boolean,
        shoppingToolsParams: ShoppingTools?
    )

    /**
     * The add-to-cart button of a product card.
     */
    fun onProductAddToCart(productResponseNew: ProductResponseNew?, usedFor: PageType?, shoppingToolsParams: ShoppingTools?)
}
