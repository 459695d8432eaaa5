/*
 * Contract for a facet screen: show facet names, handle reset, expose the optional search state,
 * plus ErrorDialogView.
 */
package app.facet

import algolia.AlgoliaSearchManager
import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.FacetName

interface FacetView : ErrorDialogView {
    fun showFacetNames(facetNames: ArrayList<FacetName>)

    fun onReset()

    fun getFacetState(): AlgoliaSearchManager?
}
