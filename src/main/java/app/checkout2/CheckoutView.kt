/*
 * Declares the callbacks a checkout screen must implement, adding checkout progress, completion,
 * countdown and scenario display to the error-dialog contract it extends.
 */
package app.checkout2

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.NewScenarioResponse
import sg.torrodex.app.common.data.dto.orderCompleted.OrderCompletedNewResponse

/**
 * Checkout View
 */
interface CheckoutView : ErrorDialogView {

    fun showCheckoutStarted()

    /**
     * Both identifiers, the take-away flag and the full completion response arrive together in one
     * call.
     */
    fun showOrderCompleted(checkoutId: String, orderId: String, hasTakeAway: Boolean, newCheckoutResponse: OrderCompletedNewResponse)

    fun setActive(active: Boolean)

    fun resetCountdown()

    fun showError(error: String)

    fun showNewScenario(active: NewScenarioResponse)

}
