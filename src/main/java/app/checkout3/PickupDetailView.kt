/*
 * Adds no members, so ErrorDialogView alone defines this view's contract.
 */
package app.checkout3

import app.base.ErrorDialogView

interface PickupDetailView : ErrorDialogView {
}
