package app.purchase

import app.base.ErrorDialogView

/**
 * The security-check screen: the picture of the store whose exit is checked, and the passed state
 * once the exit QR is verified.
 */
interface PurchaseActions : ErrorDialogView {
    fun showImage(image: String?)
    fun showSuccess()
}
