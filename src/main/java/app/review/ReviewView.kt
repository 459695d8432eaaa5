/*
 * View contract extending ErrorDialogView with setActive and showSuccess.
 */
package app.review

import app.base.ErrorDialogView

interface ReviewView: ErrorDialogView {
    fun setActive (active:Boolean)
    fun showSuccess ()
}
