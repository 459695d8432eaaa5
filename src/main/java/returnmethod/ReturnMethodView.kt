/*
 * Receives the return container that ReturnMethodPresenter builds, with its methods.
 */
package returnmethod

import app.base.ErrorDialogView

interface ReturnMethodView : ErrorDialogView {
    fun showReturnMethods(container: ReturnMethodContainer)
}
