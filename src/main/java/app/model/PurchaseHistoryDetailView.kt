package app.model

import android.net.Uri
import app.base.ErrorDialogView

interface PurchaseHistoryDetailView : ErrorDialogView {
    fun showOrderDetails(viewState: OrderDetailsViewState)

    /**
     * The delivery picked for its invoice is the presenter's selectedDelivery.
     */
    fun onInvoiceRequested(isDecathlonPartner: Boolean)

    fun openInvoicePdf(invoiceUri: Uri)
}
