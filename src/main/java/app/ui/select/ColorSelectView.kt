/*
 * Colour selection view contract that adds nothing to ErrorDialogView.
 */
package app.ui.select

import app.base.ErrorDialogView

interface ColorSelectView: ErrorDialogView
