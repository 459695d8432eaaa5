/*
 * Declares the callbacks a sport category screen must handle: loading, retry, empty-state and
 * content visibility, paged product loading, category and banner navigation, cart additions and
 * banner display. It extends ErrorDialogView and restates hideProgress as an override, so one
 * implementation satisfies both. navigateToBannerPage repeats the parameters of
 * onBannerItemClicked from ProductBannerAdapter.IBannerClickListener, with a category id added in
 * front.
 */
package sg.torrodex.app.home.sportCategory

import analytics.ShoppingTools
import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.algolia.AlgoliaProductResponse
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.wcms.CategoryBannerResponse
import sg.torrodex.app.common.data.entity.SportCategory
import sg.torrodex.app.common.data.entity.StoreNew

interface SportCategoryView : ErrorDialogView {

    fun setSwipeRefreshing(refreshing: Boolean)
    /**
     * message defaults to null, so callers may invoke this with no argument.
     */
    fun errorAlertMessage(message: String? = null)
    fun showLoading()
    override fun hideProgress()
    fun hideRetry()
    fun showRetry()
    fun hideEmptyState()
    fun showEmptyState()
    fun setProgressVisible(isShow: Boolean)
    fun setContentVisible(visible: Boolean)
    fun loadPage(page: Int)

    /** A page after the first came back empty: there are no more products to load. */
    fun onNoMoreProducts(page: Int)
    fun navigateBack()

    /** An article was added to the cart from the size sheet. */
    fun updateArticleImage()

    /** Follows updateArticleImage when the event says the article is not updated yet. */
    fun updateArticleVariant()

    fun openCategory(catID: String?)
    /**
     * The child list and the four values after it may all be null except navigateAhead.
     */
    fun openSubCategories(
        children: List<SportCategory>?,
        navigateAhead: Boolean,
        name: String?,
        image: String?,
        catId: String?
    )

    fun navigateToBannerPage(
        categoryId: String?,
        pageToLandOn: String?,
        idDataApp: String?,
        bannerType: String?,
        bannerName: String?,
        position: Int,
        id: String?,
        parentPosition: Int,
        floorHeading: String?,
        fromOpecco: String?,
        productResponseNew: ProductResponseNew?,
        viewType: Int,
        shoppingToolsParams: ShoppingTools?
    )

    /**
     * Takes the same nullable product list that ProductBannerAdapter.setProducts accepts, plus a
     * fresh flag and an item count.
     */
    fun showProducts(
        algoliaSearchResponses: List<AlgoliaProductResponse>?,
        fresh: Boolean,
        itemCount: Int
    )

    fun addProductToCart(
        currentStore: StoreNew?,
        productResponseNew: ProductResponseNew?,
        shoppingToolsParams: ShoppingTools?
    )

    fun showBanner(categoryBannerResponse: CategoryBannerResponse?)
}
