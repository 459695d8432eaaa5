/*
 * Contract for a search screen that callers fill with Algolia results, suggestions, categories or
 * a store product, or switch to a no-results state. It also exposes showLoading and hideLoading
 * for the loading state, and inherits the error dialog from ErrorDialogView.
 */
package sg.torrodex.app.home.search

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.search.AlgoliaCategoryResponse
import sg.torrodex.app.common.data.dto.search.AlgoliaSuggestionResponse
import sg.torrodex.app.common.data.entity.AlgoliaSearchResponse
import sg.torrodex.app.common.data.entity.StoreNew

interface SearchView : ErrorDialogView {

    fun showAlgoliaResults(algoliaSearchResponses: List<AlgoliaSearchResponse>?)

    fun showLoading()

    fun hideLoading()

    fun showSuggestions(isInitial: Boolean, isFromAlgoliaCall: Boolean, suggestions: List<AlgoliaSuggestionResponse>)

    fun showCategories(isFromAlgoliaCall: Boolean, categories: List<AlgoliaCategoryResponse>)

    fun showStoreProduct(currentStore: StoreNew?, productResponseNew: ProductResponseNew?)

    fun showNoResults()

    /**
     * message defaults to null, so callers may call this with no argument and leave the text to
     * the implementation.
     */
    fun errorAlertMessage(message: String? = null)
}
