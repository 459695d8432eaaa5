/*
 * Renders one product row of an order: a RelativeLayout that inflates its own layout and fills it
 * from an OrderItemViewState on each bind call. Badges for refunds and rejections, the
 * struck-through original price and the review button are shown or hidden on every bind, so a
 * reused view does not keep an earlier item's state. Clicks are passed to the optional listener
 * with the item's DeliveryLineItem.
 */
package sg.torrodex.app.purchaseHistory

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import app.returns3.RejectReason
import app.ui.binding.PurchaseHistoryProductBinding
import com.bumptech.glide.Glide
import orderhistory.OrderItemViewState
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.DeliveryLineItem

class OrderItemView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * Inflated in init with attachToParent true, so the row's views become direct children of this
     * layout.
     */
    private var binding: PurchaseHistoryProductBinding

    /**
     * Optional; when it is null, clicks are ignored.
     */
    var listener: OrderItemListener? = null

    interface OrderItemListener {
        fun onItemClicked(item: DeliveryLineItem)

        fun onReviewClicked(item: DeliveryLineItem)
    }

    init {
        binding = PurchaseHistoryProductBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    @SuppressLint("SetTextI18n")
    fun bind(
        itemViewState: OrderItemViewState,
        showReviewButton: Boolean = false,
        showOriginalPrice: Boolean = false /* shows the undiscounted unit price struck through when it differs */
    ) {
        Glide.with(context)
            .load(itemViewState.imageUrl)
            .placeholder(R.drawable.ic_placeholder_decathlon)
            .into(binding.productImage)

        binding.productTitle.text = itemViewState.name

        // The refund badge appears only for a positive count; for example, refundedQuantity 2
        // shows the refund label followed by ": 2".
        if (itemViewState.refundedQuantity > 0) {
            binding.refundedText.text =
                context.getString(R.string.app_refund_label) + ": ${itemViewState.refundedQuantity}"
            binding.cvRefunded.visibility = View.VISIBLE
        } else {
            binding.cvRefunded.visibility = View.GONE
        }

        val rejectReason = itemViewState.rejectedReasonCode
        // A non-null reason code shows the rejected badge, and RejectReason.labelFor turns the
        // code and its optional comment into the text.
        if (rejectReason != null) {
            binding.rejectedText.text = RejectReason.labelFor(
                context, rejectReason, itemViewState.rejectedReasonComment
            )
            binding.cvRejected.visibility = View.VISIBLE
        } else {
            binding.cvRejected.visibility = View.GONE
        }

        context?.let { context ->
            val sizeColor = context.getString(R.string.app_size_label) + ": ${itemViewState.size ?: ""}  " +
                    context.getString(R.string.app_color_label) + ": ${itemViewState.color ?: ""}"
            binding.sizeColor.text = sizeColor
        }
        // For example, quantity 3 is shown as "x3".
        binding.quantity.text = "x${itemViewState.quantity}"
        binding.price.text = itemViewState.unitFinalPriceText
        // The formatted price strings are compared, not numbers, so the original price shows only
        // when its text differs from the final price text. Or-ing in the flag keeps any other
        // paint flags the view already has.
        if (showOriginalPrice &&
            itemViewState.unitFinalPriceText != itemViewState.unitPriceText
        ) {
            binding.priceBeforeDiscount.visibility = View.VISIBLE
            binding.priceBeforeDiscount.paintFlags =
                binding.priceBeforeDiscount.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
            binding.priceBeforeDiscount.text = itemViewState.unitPriceText
        } else {
            binding.priceBeforeDiscount.visibility = View.GONE
        }
        // The button shows only when the caller asks for it and the item itself allows a review.
        binding.btnReviewProduct.visibility =
            if (showReviewButton.not() || itemViewState.showReview.not()) View.GONE else View.VISIBLE

        binding.btnReviewProduct.setOnClickListener {
            onDeliveryItemClick(itemViewState, it)
        }

        setOnClickListener {
            onReviewClick(itemViewState, it)
        }
    }

    private fun onDeliveryItemClick(itemViewState: OrderItemViewState, it: View) {
        listener?.onItemClicked(itemViewState.itemData)
    }

    private fun onReviewClick(itemViewState: OrderItemViewState, it: View) {
        listener?.onReviewClicked(itemViewState.itemData)
    }
}
