/*
 * Declares what a store-availability screen renders: an availability loading state, the store list
 * and per-item availability results, with error dialogs inherited from ErrorDialogView.
 */
package sg.torrodex.app.home.productDetails

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.cart.OneFFAvailabilityResponse
import sg.torrodex.app.common.data.entity.StoreNew

interface StoreAvailabilityView : ErrorDialogView {
    fun setAvailabilityLoading(active: Boolean)
    fun showStores(stores: List<StoreNew>)
    fun showAvailabilities(availabilities: List<OneFFAvailabilityResponse>)
}
