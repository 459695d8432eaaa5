/*
 * Turns a DeliveryLineItem, or a ReturnItem wrapping one, into a parcelable display model for one
 * order line. create replaces missing fields with defaults: an empty name, zero quantities and
 * prices formatted from 0.0. createFromReturnedItem first runs create, then overrides the
 * quantities, sets the rejection details and turns review off.
 */
package orderhistory

import android.os.Parcelable

import app.order.delivery.ReturnApprovalStatus
import app.order.delivery.ReturnItem
import kotlinx.parcelize.Parcelize
import app.util.AppUtils
import app.util.appendSquareImageParams

import java.util.Locale

import sg.torrodex.app.common.data.dto.purchaseHistoryNew.DeliveryLineItem

@Parcelize
data class OrderItemViewState(
        val itemData: DeliveryLineItem = DeliveryLineItem(),
        val imageUrl: String?,
        val name: String,
        val color: String?,
        val size: String?,
        val quantity: Int,
        val refundedQuantity: Int = 0,
        val rejectedReasonCode: String? = null,
        val rejectedReasonComment: String? = null,
        val unitPriceText: String,
        val unitFinalPriceText: String?,
        val showReview: Boolean = false
) : Parcelable {

    companion object Factory {
        fun create(item: DeliveryLineItem,
                   currencyCodeLocale: Locale) = OrderItemViewState(
                itemData = item,
                // Falls back to the attribute image when the item has no picture of its own
                imageUrl = if (item.picture.isNullOrEmpty())
                    item.additionalAttributes?.imageUrl?.let { appendSquareImageParams(it) }
                else appendSquareImageParams(item.picture),
                unitPriceText = AppUtils.formatPrice(item.price ?: 0.0, currencyCodeLocale),
                unitFinalPriceText = AppUtils.formatPrice(item.adjustedPrice ?: 0.0, currencyCodeLocale),
                showReview = item.returnedQuantity != item.quantity,
                name = item.name ?: "",
                color = item.additionalAttributes?.variation,
                size = item.additionalAttributes?.size,
                quantity = item.quantity ?: 0,
                refundedQuantity = item.returnedQuantity ?: 0
        )

        /**
         * refundedQuantity equals the return quantity only when the status matches Approved's
         * value. For example, a pending return of 2 shows quantity 2 and refunded 0.
         */
        fun createFromReturnedItem(item: ReturnItem, currencyCodeLocale: Locale) =
                create(item.data, currencyCodeLocale).copy(
                        quantity = item.returnQuantity,
                        refundedQuantity = if (item.status == ReturnApprovalStatus.Approved.value) item.returnQuantity
                        else 0,
                        rejectedReasonCode = item.rejectedReasonCode,
                        rejectedReasonComment = item.rejectedReasonComment,
                        showReview = false
                )
    }
}
