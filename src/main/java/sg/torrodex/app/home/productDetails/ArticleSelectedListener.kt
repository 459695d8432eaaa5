/*
 * Handles an article picked on the product details screen; as an (ArticleNew) -> Unit it can be
 * passed as a callback, and invoke just forwards to onArticleSelected.
 */
package sg.torrodex.app.home.productDetails

import analytics.PageType
import analytics.ShoppingTools
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew

class ArticleSelectedListener(
    private val pageType: PageType?,
    private val fragment: ProductDetailsNewFragment,
    private val productResponse: ProductResponseNew,
    private val detail: ShoppingTools
) : (
    (
    ArticleNew
) -> Unit
) {

    override fun invoke(article: ArticleNew) {
        onArticleSelected(article)
    }

    fun onArticleSelected(article: ArticleNew) {
        // Similar-products and cross-selling pages load breadcrumb history, then add one unit of
        // the article to the cart; any other page type, null included, only selects it.
        when (pageType) {
            PageType.SIMILAR_PRODUCTS, PageType.CROSS_SELLING -> {

                (fragment.presenter as ProductDetailsNewPresenter?)?.loadBreadcrumbHistory()

                (fragment.presenter as ProductDetailsNewPresenter?)?.addToCartWithArticle(
                    article,
                    false,
                    productResponse,
                    1,
                    pageType,
                    detail
                )
            }
            else -> {
                (fragment.presenter as ProductDetailsNewPresenter?)?.selectedArticle = article
                // Runs even when the presenter is null.
                fragment.updateArticleView()
            }
        }
    }

}
