/*
 * Contract for the checkout screen's navigation, error, loading and state-restore calls, on top of
 * ErrorDialogView.
 */
package app.scan2

import android.os.Bundle
import app.base.ErrorDialogView

interface CheckoutNavigator : ErrorDialogView {
    fun showDeliveryOptions()
    fun selectShippingMethod(name: String?)
    fun showScanError()
    fun refreshCart()
    fun restoreState(args: Bundle?)
    fun showAddressForm()
    fun showError(name: String, size: String)

    fun showLoading()
    fun hideLoading()
}
