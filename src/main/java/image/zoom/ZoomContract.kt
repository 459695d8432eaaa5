/*
 * Declares the zoom screen's view contract, which adds nothing to ErrorDialogView.
 */
package image.zoom

import app.base.ErrorDialogView

class ZoomContract {

    interface ZoomView : ErrorDialogView {

    }

}
