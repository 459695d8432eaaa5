/*
 * Binds one purchase-history order to an order-summary header card in a RecyclerView list. bind
 * reads the order's status, fulfillments, deliveries, payments and refunds. It uses them to show
 * or hide a collection QR block, a scan button, the order id and the delivery address. It also
 * fills two parallel spanned columns: labels in summarySubLabels and amounts in summaryCosts. The
 * two columns append their optional lines under the same conditions, so each label lines up with
 * its amount. create inflates the layout, and the private helpers draw the QR bitmap, copy the
 * order reference and forward scan-button clicks.
 */
package app.purchasehistory.holder

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.recyclerview.widget.RecyclerView
import app.order.delivery.DeliveryType
import app.order.status.PurchaseHistoryFragment2
import app.purchasehistory.ui.PurchaseHistoryAdapter
import app.ui.binding.LayoutOrderSummaryHeaderBinding
import app.util.AppUtils
import app.util.DateFormatter
import app.util.OrderStatus
import app.util.OrderStatus2
import app.util.RejectionType
import app.util.appendBoldText
import app.util.appendNegativeText
import app.util.appendRegularText
import app.util.formatPrefixed
import app.util.getString
import app.util.inflaterFromView
import app.util.reportError
import androidmads.library.qrgenearator.QRGEncoder
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem

/**
 * Wraps the inflated header binding; bind sets the visibility of each view it toggles in both
 * branches, because a recycled holder still shows whatever the previous item left.
 */
class PurchaseHistoryViewHolder(
    private val binding: LayoutOrderSummaryHeaderBinding,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Encodes myCodeText into a QR bitmap and puts it in imageView; if building the bitmap throws,
     * the error is reported and printed and the image view is left as it was.
     */
    private fun setBarcode(imageView: AppCompatImageView, myCodeText: String) {
        val barcodeEncoder = QRGEncoder(
            myCodeText,
            null,
            "TEXT_TYPE",
            150
        )
        try {
            imageView.setImageBitmap(barcodeEncoder.getBitmap(0))
        } catch (e: Exception) {
            e.reportError()
            e.printStackTrace()
        }
    }

    /**
     * Copies history.reference to the clipboard as plain text under an empty clip label, then
     * confirms with a short toast built from the text view's context.
     */
    private fun copyOrderReference(
        textView: AppCompatTextView,
        history: PurchaseHistoryNewItem,
        view: View
    ) {
        // The safe call yields null when the context is null, and the cast to the non-null
        // ClipboardManager type would then throw.
        val clipboard =
            textView.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("", history.reference)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(
            textView.context,
            textView.getString(R.string.app_text_copied_label),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Forwards a scan-button tap to the listener's onDeliverySelected with a null delivery.
     */
    private fun onOrderItemClicked(
        itemClickListener: PurchaseHistoryAdapter.PurchaseItemClickListener,
        view: View
    ) {
        itemClickListener.onDeliverySelected(null)
    }

    /**
     * type is appended to the date text, showScanQRCodeBtn is one of three gates on the scan
     * button, isStorePurchase hides the order id and address, and currencyCodeLocale supplies the
     * locale used to format every price.
     */
    fun bind(
        history: PurchaseHistoryNewItem,
        type: String,
        showScanQRCodeBtn: Boolean,
        isStorePurchase: Boolean,
        itemClickListener: PurchaseHistoryAdapter.PurchaseItemClickListener,
        currencyCodeLocale: List<CountryData>?
    ) {

        val context = itemView.context
        val orderStatus = history.statusCode
        val _fulfillments = history.fulfillments
        // True when any delivery in any fulfillment has the first apiValue of ReadyToCollect as
        // its status; the trailing == true checks turn a null fulfillments or deliveries list into
        // false.
        val isReadyToCollect = _fulfillments?.any { fulfillment ->
            fulfillment.deliveries?.any { it.statusCode == OrderStatus2.ReadyToCollect.apiValue.first() } == true
        } == true;

        if (isReadyToCollect) {
            // The QR encodes the order reference; with no reference the block still shows, but
            // without the image.
            history.reference?.let {
                binding.collectionQrLayout.qrCodeImage.visibility = View.VISIBLE
                setBarcode(binding.collectionQrLayout.qrCodeImage, it)
            } ?: run {
                binding.collectionQrLayout.qrCodeImage.visibility = View.GONE
            }
            binding.collectionQrLayout.rootView.visibility = View.VISIBLE
        } else {
            binding.collectionQrLayout.rootView.visibility = View.GONE
        }


        // Keeps fulfillments holding at least one shelf-service delivery; a null or empty result
        // keeps the scan button hidden.
        val _statusFulfillments = _fulfillments?.filter { fulfillment ->
            fulfillment.deliveries?.any { it.typeCode == DeliveryType.SHELF_SERVICE.value } == true
        }

        // Result of isOverAnHourApart on the creation time; a missing creation time defaults to
        // true, which hides the scan button.
        val creationDateValues =
            history.getCreatedDateTimeInZFormat()?.let {
                DateFormatter.isOverAnHourApart(it, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            } ?: true

        // Shown only when all three hold: a shelf-service fulfillment exists, the time check
        // returned false, and the caller allows it.
        if (!_statusFulfillments.isNullOrEmpty() && creationDateValues == false && showScanQRCodeBtn) {
            binding.scanQrButton.visibility = View.VISIBLE
        } else {
            binding.scanQrButton.visibility = View.GONE
        }

        // Set on every bind, so it replaces the previous item's listener even while the button is
        // hidden.
        binding.scanQrButton.setOnClickListener {
            onOrderItemClicked(itemClickListener, it)
        }

        // The first matching branch wins. A status code is first matched by substring against
        // OrderStatus names, and only then against the REJECTED and CANCELLED names.
        binding.orderStatusText.text =
            when {

                OrderStatus.entries.any { it.name.contains(orderStatus.orEmpty()) } -> {
                    context.getString(sg.torrodex.app.R.string.app_completed_label)
                }

                orderStatus?.contains(RejectionType.REJECTED.name) == true -> {
                    context.getString(sg.torrodex.app.R.string.app_completed_label)
                }

                orderStatus?.contains(RejectionType.CANCELLED.name) == true -> {
                    context.getString(R.string.app_order_cancelled_label)
                }

                else -> context.getString(sg.torrodex.app.R.string.app_in_progress_label)
            }

        // Colours come from a separate enum matched by exact name, so they can follow a different
        // rule than the text above; an unknown or null status uses the INPROGRESS colours.
        val purchaseHistoryOrderStatus = PurchaseHistoryFragment2.OrderStatus.entries.find {
            it.name == orderStatus
        }
            ?: PurchaseHistoryFragment2.OrderStatus.INPROGRESS

        binding.orderStatusText.setTextColor(
            ContextCompat.getColor(
                context, purchaseHistoryOrderStatus.textColor
            )
        )

        binding.orderStatusCard.setCardBackgroundColor(
            ContextCompat.getColor(
                context,
                purchaseHistoryOrderStatus.cardColor,
            )
        )

        // Order Id and date and type



        if (isStorePurchase) {
            binding.orderId.visibility = View.GONE
        } else {
            binding.orderId.text = formatPrefixed(
                binding.orderId.context, R.string.app_order_label, history.reference
            )

            // Tapping the order id copies the reference.
            binding.orderId.setOnClickListener { copyOrderReference(binding.orderId, history, it) }
            binding.orderId.visibility = View.VISIBLE
        }

        try {
            // If formatDate throws, the error is reported and the date text keeps its previous
            // value.
            binding.orderDateAndType.text = AppUtils.formatDate(history.creationDateTime) + " . " + type
        } catch (e: Exception) {
            e.reportError()
        }

        // True only for exactly one fulfillment holding exactly one delivery of shelf-service
        // type. singleOrNull gives null for zero or several entries, so two fulfillments make this
        // false and the address shows unless the order is a store purchase.
        val isShelfServiceOrder =
            history.fulfillments?.singleOrNull()?.deliveries?.singleOrNull()?.typeCode == DeliveryType.SHELF_SERVICE.value

        if (!isShelfServiceOrder && !isStorePurchase) {
            binding.deliveryAddressLabel.visibility = View.VISIBLE
            binding.deliveryAddress.visibility = View.VISIBLE
        } else {
            binding.deliveryAddressLabel.visibility = View.GONE
            binding.deliveryAddress.visibility = View.GONE
        }

        // Delivery Address

        history.customer?.billingAddress?.let {
            // Each address line is followed by a newline, so city and postal code start on their
            // own line. For example, lines "1 Main St" and "#02-03", city "X" and postal code
            // "123" give "1 Main St\n#02-03\nX, 123".
            var fullAddress = ""
            it.addressLines?.forEach { line ->
                fullAddress = fullAddress + line + "\n"
            }
            binding.deliveryAddress.setText(buildSpannedString {
                appendBoldText(
                    context = context,
                    text = it.firstName + " " + it.lastName,
                    appendDivider = true,
                    colorRes = R.attr.vtmnContentColorPrimary,
                )
                appendRegularText(
                    context = context,
                    text = fullAddress + (it.city?.let { city -> "$city, " }
                        ?: "") + it.postalCode,
                    appendDivider = false,
                )
            })
        }


        // unDeliveredCount ends up as the total number of deliveries across all fulfillments, and
        // it is shown as the parcel count.
        var unDeliveredCount = 0
        var returnDeliveryFees = 0.0
        var deliveryFees = 0.0

        _fulfillments?.forEach {
            // Deliveries that carry at least one cancellation.
            val unDeliveredItems =
                it.deliveries?.filter { deleveryItem -> deleveryItem.cancellations.isNullOrEmpty() == false }

            // Each cancelled SHIPPING_FEES line adds its amount to both deliveryFees and
            // returnDeliveryFees, so the fee appears as both charged and refunded.
            unDeliveredItems?.forEach { delivery ->
                delivery.cancellations?.filter { cancellation -> cancellation.lineItem?.typeCode == "SHIPPING_FEES" }
                    ?.forEach { cancellation ->
                        deliveryFees += cancellation.lineItem?.amount ?: 0.0
                        returnDeliveryFees += cancellation.lineItem?.amount ?: 0.0
                    }
            }

            // A SHIPPING_FEES line adds to deliveryFees only if no cancelled delivery in the same
            // fulfillment cancels a line with the same sku, seller reference and seller item
            // reference. For example, with fee lines A=5.0 and B=3.0 where B is cancelled,
            // deliveryFees is 3.0+5.0=8.0 and returnDeliveryFees is 3.0.
            it.lineItems?.forEach { lineItem ->
                if (lineItem.typeCode == "SHIPPING_FEES") {
                    val cancelledItem = unDeliveredItems?.find { cancelDeliveryItem ->
                        cancelDeliveryItem.cancellations?.any { cancelledItem ->
                            cancelledItem.lineItem?.sku == lineItem.sku && lineItem.seller?.reference == cancelledItem.lineItem?.seller?.reference &&
                                    lineItem.seller?.itemReference == cancelledItem.lineItem?.seller?.itemReference
                        } == true
                    }

                    if (cancelledItem == null) {
                        deliveryFees += lineItem.amount ?: 0.0
                    }

                }
            }
            unDeliveredCount += it.deliveries?.size ?: 0
        }


        // Zero when the status is exactly CANCELLED or REJECTED; otherwise it sums
        // totalAdjustedAmount over the fulfillments, treating null as 0.
        val totalDiscount =
            if (orderStatus == RejectionType.CANCELLED.name || orderStatus == RejectionType.REJECTED.name) {
                _fulfillments?.forEach { fulfillment ->
                    fulfillment.deliveries?.filter { it.cancellations.isNullOrEmpty() == false }?.forEach { }
                }
                0.0
            } else {
                _fulfillments?.sumOf { it.totalAdjustedAmount ?: 0.0 } ?: 0.0
            }

        // Sum of every refund amount across all payments.
        val totalRefundAmount = history.payments.orEmpty().sumOf { payment ->
            payment.refunds.orEmpty().sumOf { it.amount ?: 0.0 }
        }
        // Label column: the discount, refund and fee-refund lines appear under the same tests as
        // their amounts below (totalDiscount, totalRefundAmount and returnDeliveryFees greater
        // than 0), so changing one column means changing the other.
        binding.summarySubLabels.setText(buildSpannedString {
            appendRegularText(
                context = context,
                text = context.getString(R.string.app_number_of_parcels_label),
                appendDivider = true,
            )
            appendRegularText(
                context = context,
                text = context.getString(R.string.app_delivery_fee_label),
                appendDivider = true,
            )
            if (totalDiscount > 0) {
                appendRegularText(
                    context = context,
                    text = context.getString(R.string.app_discount_label),
                    appendDivider = true
                )
            }

            appendRegularText(
                context = context,
                text = context.getString(R.string.app_subtotal_label),
                appendDivider = true,
            )
            if (totalRefundAmount > 0) {
                appendRegularText(
                    context = context,
                    text = context.getString(R.string.app_refund_label),
                    appendDivider = true
                )
            }
            if(returnDeliveryFees > 0){
                appendRegularText(
                    context = context,
                    text = context.getString(R.string.app_refund_label) + " (" + context.getString(R.string.app_delivery_fee_label) + ")",
                    appendDivider = true
                )
            }
            appendBoldText(
                context = context,
                text = context.getString(R.string.app_total_label),
                appendDivider = false,
                colorRes = R.attr.vtmnContentColorPrimary,
            )

        })


        // Each payment's amount plus its own refunds; for example, a payment of 100 with a refund
        // of 20 gives 120.
        val paymentAmounts = history.payments?.fold(0.0) { total, payment ->
            total + (payment.amount ?: 0.0) + payment.refunds.orEmpty().sumOf { refund -> refund.amount ?: 0.0 }
        } ?: 0.0
        if (orderStatus == RejectionType.CANCELLED.name || orderStatus == RejectionType.REJECTED.name) {
        }
        // Amount column, appended in the same order as the labels.
        binding.summaryCosts.setText(buildSpannedString {
            appendRegularText(
                context = context,
                text = unDeliveredCount,
                appendDivider = true,
            )
            // For example, payments 120, fees 8 and discount 10 give a subtotal of 122.
            val newSubTotal = paymentAmounts - deliveryFees + totalDiscount
            // Chosen by matching the order's currency code; a null list or no match passes null to
            // parseLocale.
            val currency_Locale: CountryData? = currencyCodeLocale?.find {
                it.currencyCode == history.currencyCode
            }
            // A fee of zero or less shows the free label instead of a price.
            if (deliveryFees > 0)
                appendRegularText(
                    context = context,
                    text = AppUtils.formatPrice(deliveryFees, AppUtils.parseLocale(currency_Locale?.currencyLocale)),
                    appendDivider = true,
                )
            else
                appendRegularText(
                    context = context,
                    text = context.getString(R.string.app_free_label),
                    appendDivider = true,
                )
            if (totalDiscount > 0)
                appendNegativeText(
                    context = context,
                    text = "-" + AppUtils.formatPrice(amount = totalDiscount, locale = AppUtils.parseLocale(currency_Locale?.currencyLocale)),
                    appendDivider = true
                )

            appendRegularText(
                context = context,
                text = AppUtils.formatPrice(amount = newSubTotal, locale = AppUtils.parseLocale(currency_Locale?.currencyLocale)),
                appendDivider = true
            )

            // The refund line shows totalRefundAmount minus returnDeliveryFees, and refundAmount
            // keeps that net value for the total.
            var refundAmount = totalRefundAmount

            if (totalRefundAmount > 0) {
                appendRegularText(
                    context = context,
                    text = "-" + AppUtils.formatPrice(amount = refundAmount - returnDeliveryFees, locale = AppUtils.parseLocale(currency_Locale?.currencyLocale)),
                    appendDivider = true,
                    colorRes = R.attr.vtmnContentColorPositive,
                )
                refundAmount = (refundAmount - returnDeliveryFees)
            }

            if (returnDeliveryFees > 0) {
                appendRegularText(
                    context = context,
                    text = "-" + AppUtils.formatPrice(amount = returnDeliveryFees, locale = AppUtils.parseLocale(currency_Locale?.currencyLocale)),
                    appendDivider = true,
                    colorRes = R.attr.vtmnContentColorPositive,
                )
            }

            // Total is paymentAmounts - refundAmount - returnDeliveryFees. For example, payment
            // 100 with refund 20 and fee refund 3 gives lines -17 and -3, and a total of
            // 120-17-3=100.
            appendBoldText(
                context = context,
                text = AppUtils.formatPrice(amount = paymentAmounts - refundAmount-returnDeliveryFees, locale = AppUtils.parseLocale(currency_Locale?.currencyLocale)),
                appendDivider = false,
                colorRes = R.attr.vtmnContentColorPrimary,
            )

        })
    }

    companion object {
        /**
         * Inflates without attaching, so the RecyclerView adds the view itself, then swaps in
         * full-width, wrap-height margin layout params.
         */
        fun create(parent: ViewGroup): PurchaseHistoryViewHolder {
            val binding = LayoutOrderSummaryHeaderBinding.inflate(
                parent.inflaterFromView(),
                parent,
                false,
            )
            val marginLayoutParam = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )

            binding.root.layoutParams = marginLayoutParam
            return PurchaseHistoryViewHolder(binding)
        }
    }
}
