/*
 * Sort sheet view contract adding nothing beyond ErrorDialogView.
 */
package sortsheet

import app.base.ErrorDialogView

interface SortSheetView : ErrorDialogView
