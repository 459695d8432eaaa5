/*
 * Contract for the colour sheet, adding nothing beyond ErrorDialogView.
 */
package ui.colorsheet

import app.base.ErrorDialogView

interface ColorSheetView : ErrorDialogView
