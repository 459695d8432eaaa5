/*
 * View contract for the avatar sheet, adding nothing beyond ErrorDialogView.
 */
package ui.avatar

import app.base.ErrorDialogView

interface AvatarSheetView: ErrorDialogView {
}
