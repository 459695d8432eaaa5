/*
 * Screen callbacks for a return summary and its later confirmation.
 */
package app.returns2

import app.base.ErrorDialogView

interface ReturnView : ErrorDialogView {
    fun showReturnConfirmed(returnId: String)
    fun showReturnSummary(viewData: ReturnSummary)

}
