/*
 * Declares callbacks for an invalid-request state, a no-offers state and a loading toggle.
 */
package app.checkout3

import app.base.ErrorDialogView

interface CheckoutView : ErrorDialogView {

    fun showInvalidRequest()
    fun showNoOffers()
    fun showLoading(visible: Boolean)

}
