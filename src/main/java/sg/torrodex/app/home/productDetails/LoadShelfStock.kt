/*
 * Suspends while the presenter's availability repository fetches shelf stock for the articles, and
 * returns its list directly.
 */
package sg.torrodex.app.home.productDetails

import sg.torrodex.app.common.data.dto.cart.OneFFAvailabilityResponse
import sg.torrodex.app.common.data.dto.decashop.ArticleNew

suspend fun loadShelfStock(
    presenter: ProductDetailsNewPresenter,
    articles: List<ArticleNew>
): List<OneFFAvailabilityResponse> {
    return presenter.availabilityRepository.fetchShelfStock(articles)
}
