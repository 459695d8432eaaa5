/*
 * Fetches stock availability for the given articles at one store through the presenter's
 * availability repository, with scanOnly set, and returns the repository's list directly.
 */
package sg.torrodex.app.home.productDetails

import sg.torrodex.app.common.data.dto.cart.OneFFAvailabilityResponse
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.entity.StoreNew

suspend fun fetchStockForStore(
    presenter: ProductDetailsNewPresenter,
    articles: List<ArticleNew>,
    store: StoreNew
): List<OneFFAvailabilityResponse> {
    return presenter.availabilityRepository.fetchStockAvailability(articles,
        store, scanOnly = true
    )
}
