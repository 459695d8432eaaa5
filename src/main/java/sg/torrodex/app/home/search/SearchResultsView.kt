/*
 * Contract a search-results screen implements so callers can read its query and update what it
 * shows.
 */
package sg.torrodex.app.home.search

import app.base.ErrorDialogView
import app.checkout.ListItem

interface SearchResultsView : ErrorDialogView {

    fun showEmpty()

    fun hideEmpty()

    fun getQuery(): CharSequence

    fun showResultCount(count: Long)

    fun showCountries(data: List<ListItem>?)

    fun showError()
}
