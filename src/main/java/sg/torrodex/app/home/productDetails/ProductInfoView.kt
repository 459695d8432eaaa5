package sg.torrodex.app.home.productDetails

import app.base.ErrorDialogView

/**
 * View of the product-info sheet. It adds nothing to ErrorDialogView.
 */
interface ProductInfoView : ErrorDialogView
