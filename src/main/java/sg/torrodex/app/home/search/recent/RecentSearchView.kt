/*
 * Declares the callbacks a recent-search screen implements so a presenter can drive it: results
 * and suggestions, store products, sort, cart count, paging, progress and errors. It extends
 * ErrorDialogView and redeclares hideProgress from it.
 */
package sg.torrodex.app.home.search.recent

import analytics.ShoppingTools
import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.entity.AlgoliaSearchResponse
import sg.torrodex.app.common.data.entity.StoreNew

interface RecentSearchView : ErrorDialogView {
	fun showEmptyState()
	fun showSearchResults(list: List<AlgoliaSearchResponse>?, searchTerm: String?,isUpdatingExistingUi: Boolean, totalProductCount: Int)
	fun setSearching(inProgress: Boolean)
	fun setProgressVisible(inProgress: Boolean)
	fun resetFilters()
	fun showSuggestions(list: List<AlgoliaSearchResponse>?, listCount: Int)
	/**
	 * The message defaults to null, so callers may raise the alert without any text.
	 */
	fun errorAlertMessage(message: String? = null)
	fun clearResults()
	fun showSortApplied(isSortApplied: Boolean)
	fun showCartCount(count: Long)
	fun showStoreProducts(currentStore: StoreNew?, productResponseNew: ProductResponseNew?, shoppingToolParams: ShoppingTools?)

	fun showPage(page: Int)
	override fun hideProgress()

}
