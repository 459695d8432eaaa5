/*
 * These are the callbacks ShippingOffersPresenter drives: the sorted pickup points, the loading
 * toggle and the 400-response state.
 */
package app.checkout3

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.NewStorePickupPoint

interface ShippingOffersView : ErrorDialogView {

        fun showPickupPoints(list: List<NewStorePickupPoint>)

        fun showLoading(visible: Boolean)

        fun showInvalidRequest()

}
