/*
 * Turns each delivery line item into a product row. The row shows an image, a unit price, a
 * struck-through price when the item has an adjustment, the name, a refund status, color, size and
 * quantity labels, and a return button. Both the return button and a tap on the row go to the
 * shared PurchaseItemClickListener. Views are reached through the private extension properties at
 * the bottom. Each read of one of those properties runs findViewById on the row view, so a single
 * bind repeats the lookups.
 */
package app.purchasehistory.ui

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import app.util.appendSquareImageParams
import app.util.formatSuffixed
import com.bumptech.glide.Glide
import java.util.Locale
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.DeliveryLineItem

/**
 * The item list is fixed when the adapter is built. currencyCodeLocale may be null and is passed
 * to AppUtils.formatPrice for both the unit price and the pre-discount price.
 */
class DeliveryItemAdapter(
    private val isDecathlonPartner: Boolean,
    private val items: List<DeliveryLineItem>,
    private val itemClickListener: PurchaseHistoryAdapter.PurchaseItemClickListener,
    private val currencyCodeLocale: Locale?
) : RecyclerView.Adapter<DeliveryItemAdapter.DeliveryItemViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DeliveryItemViewHolder {
        return DeliveryItemViewHolder.create(parent)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(
        holder: DeliveryItemViewHolder,
        position: Int
    ) {
        with(holder.itemView) {

            // position indexes items directly, so it must be below getItemCount, which is
            // items.size.
            val item = items[position]


            //image
            Glide.with(context)
                .load(
                    when {
                        // A non-empty picture wins. A null or empty picture falls back to
                        // additionalAttributes.imageUrl. Whichever URL is chosen gets the square
                        // image parameters appended.
                        !item.picture.isNullOrEmpty() -> item.picture?.appendSquareImageParams()
                        else -> item.additionalAttributes?.imageUrl?.appendSquareImageParams()
                    }
                )
                .placeholder(R.drawable.ic_placeholder_decathlon)
                .into(image)

            //unit price
            val unitPrice = ((item.amount ?: 0.0) / (item.quantity ?: 1))
            // The unit price is amount divided by quantity, with a null amount read as 0.0 and a
            // null quantity read as 1. For example, amount 59.98 with quantity 2 shows 29.99, and
            // a null amount always shows zero.
            val unitPriceString = AppUtils.formatPrice(unitPrice, currencyCodeLocale)
            priceTextView.text =
                "${context.getString(R.string.app_unit_price_label)}: $unitPriceString"

            //discount label
            if ((item.totalAdjustedAmount ?: 0.0) > 0.0) {
                // The row only shows the old price when totalAdjustedAmount is above zero. The
                // strike flag is ORed into the existing paint flags so other flags survive. The
                // struck price is item.price, not the amount.
                txvPriceBeforeDiscount?.visibility = View.VISIBLE
                txvPriceBeforeDiscount?.paintFlags = (txvPriceBeforeDiscount?.paintFlags ?: 0) or Paint.STRIKE_THRU_TEXT_FLAG
                txvPriceBeforeDiscount?.text = AppUtils.formatPrice(item.price ?: 0.0, currencyCodeLocale)
            } else {
                // Hiding the view is enough here, because the visible branch sets the strike flag
                // again every time it runs.
                txvPriceBeforeDiscount?.visibility = View.GONE
            }

            //product details
            productTitle.text = item.name ?: ""

            // Null counts are read as 0. Returns are blocked once returnedQuantity equals
            // quantity. With quantity 3, returning 3 disables the button and returning 1 keeps it
            // enabled. With both counts null, 0 == 0, so the button is disabled. Both branches set
            // alpha, checkable and enabled so a recycled row never keeps a previous item's state.
            if ((item.returnedQuantity ?: 0) == (item.quantity ?: 0)) {
                buttonReturn.alpha = 0.5f
                buttonReturn.isCheckable = false
                buttonReturn.isEnabled = false
            } else {
                buttonReturn.alpha = 1.0f
                buttonReturn.isCheckable = true
                buttonReturn.isEnabled = true
            }
            // These refund views are hidden on every bind and nothing in this adapter shows them.
            cvRefunded.visibility = View.GONE
            txvRefundCount.visibility = View.GONE

            // With any returns, the status button reads as the refund label and the count, for
            // example "Refund:2", and the extra details layout is shown. Otherwise that layout is
            // hidden.
            if ((item.returnedQuantity ?: 0) > 0) {
                buttonStatus.text =
                    "${context.getString(R.string.app_refund_label)}:${item.returnedQuantity ?: 0}"
                moreItemDetailsLayout.visibility = View.VISIBLE
            } else {
                moreItemDetailsLayout.visibility = View.GONE
            }

            context?.let {
                // The color line is always visible. Without a variation it shows only the label
                // and a colon, so the row layout stays the same.
                if (!item.additionalAttributes?.variation.isNullOrEmpty()) {
                    colorTextView.visibility = View.VISIBLE
                    colorTextView.text =
                        "${context.getString(R.string.app_color_label)}:" + " ${item.additionalAttributes?.variation}"

                } else {
                    colorTextView.visibility = View.VISIBLE
                    colorTextView.text = context.getString(R.string.app_color_label) + ":"
                }

                // Size follows the same rule as color. A present value goes through formatSuffixed
                // with a ":" separator, and a missing value shows the bare label with a colon.
                if (!item.additionalAttributes?.size.isNullOrEmpty()) {
                    sizeTextView.visibility = View.VISIBLE
                    sizeTextView.text =
                        context.formatSuffixed(
                            R.string.app_size_label,
                            item.additionalAttributes?.size,
                            separator = ":"
                        )
                } else {
                    sizeTextView.visibility = View.VISIBLE
                    sizeTextView.text = context.getString(R.string.app_size_label) + ":"
                }

            }
            quantityTextView.text =
                context.getString(R.string.app_quantity_label) + ": ${item.quantity}"

            // Both listeners are replaced on every bind, so a recycled row reports the item it
            // currently shows.
            buttonReturn.setOnClickListener {
                itemClickListener.onReturnRequested(item)
            }


            // Tapping anywhere on the row asks for product details. Only the return button
            // triggers onReturnRequested.
            this.setOnClickListener {
                itemClickListener.onProductDetailsRequested(item)
            }
        }
    }

    class DeliveryItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The row is inflated with attachToRoot false because RecyclerView attaches the view
         * itself.
         */
        companion object DeliveryItemViewHolderFactory {
            fun create(parent: ViewGroup): DeliveryItemViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.item_purchase_history_product,
                        parent, false
                    )
                return DeliveryItemViewHolder(view)
            }
        }
    }
}

// Views of item_purchase_history_product, looked up by id on the row view.
private val android.view.View.image: androidx.appcompat.widget.AppCompatImageView get() = findViewById(sg.torrodex.app.R.id.image)
private val android.view.View.productTitle: androidx.appcompat.widget.AppCompatTextView get() = findViewById(sg.torrodex.app.R.id.productTitle)
private val android.view.View.priceTextView: androidx.appcompat.widget.AppCompatTextView get() = findViewById(sg.torrodex.app.R.id.priceTextView)
private val android.view.View.txvPriceBeforeDiscount: androidx.appcompat.widget.AppCompatTextView get() = findViewById(sg.torrodex.app.R.id.txvPriceBeforeDiscount)
private val android.view.View.moreItemDetailsLayout: android.widget.LinearLayout get() = findViewById(sg.torrodex.app.R.id.moreItemDetailsLayout)
private val android.view.View.colorTextView: androidx.appcompat.widget.AppCompatTextView get() = findViewById(sg.torrodex.app.R.id.colorTextView)
private val android.view.View.sizeTextView: androidx.appcompat.widget.AppCompatTextView get() = findViewById(sg.torrodex.app.R.id.sizeTextView)
private val android.view.View.quantityTextView: androidx.appcompat.widget.AppCompatTextView get() = findViewById(sg.torrodex.app.R.id.quantityTextView)
private val android.view.View.cvRefunded: com.google.android.material.card.MaterialCardView get() = findViewById(sg.torrodex.app.R.id.cvRefunded)
private val android.view.View.txvRefundCount: androidx.appcompat.widget.AppCompatTextView get() = findViewById(sg.torrodex.app.R.id.txvRefundCount)
private val android.view.View.buttonStatus: com.google.android.material.button.MaterialButton get() = findViewById(sg.torrodex.app.R.id.buttonStatus)
private val android.view.View.buttonReturn: com.google.android.material.button.MaterialButton get() = findViewById(sg.torrodex.app.R.id.buttonReturn)
