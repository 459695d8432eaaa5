/*
 * Marks the delete dialog's view contract, adding nothing to ErrorDialogView.
 */
package cart.delete

import app.base.ErrorDialogView

interface DeleteCartItemView : ErrorDialogView{

}
