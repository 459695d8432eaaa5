/*
 * Receives loading toggles and resolved sales conditions from the sales-conditions presenter.
 */
package seller

import app.base.ErrorDialogView

interface SalesConditionsView : ErrorDialogView {

    override fun setLoading(active: Boolean)

    fun showSalesConditions(conditions: SalesConditionsUiState)
}
