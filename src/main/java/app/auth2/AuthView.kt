/*
 * Sign-in view contract that adds nothing to the error-dialog view it extends.
 */
package app.auth2

import app.base.ErrorDialogView

interface AuthView : ErrorDialogView
