/*
 * Callbacks a refund screen implements to show one loaded return.
 */
package app.returns2

import app.base.ErrorDialogView
import app.model.ReturnViewState

interface RefundView : ErrorDialogView {
    fun showRefundItem(viewData: ReturnViewState)

}
