/*
 * Adds nothing beyond ErrorDialogView, so implementers need only that interface's members.
 */
package sg.torrodex.app.home.productDetails

import app.base.ErrorDialogView

interface ProductDetailsView2 : ErrorDialogView
