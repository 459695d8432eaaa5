/*
 * Shows the order summary: subtotal, discount, delivery fee and final total. The item figures come
 * from every item in every parcel. The fee comes from the delivery option chosen for each request.
 */
package app.checkout.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CheckoutSummaryBinding
import app.util.AppUtils
import app.util.ViewUtils
import app.util.inflaterFromView
import sg.torrodex.app.common.data.dto.AdditionDeliveryRequest
import sg.torrodex.app.common.data.dto.NewScenarioShipping
import sg.torrodex.app.common.data.dto.SelectedDeliveryOptions

class ShippingSummaryViewHolder(private val binding: CheckoutSummaryBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(
        parcelList: List<NewScenarioShipping>,
        selectedDeliveryMethod: Map<AdditionDeliveryRequest, SelectedDeliveryOptions?>
    ) {
        // Null item lists count as empty, items without priceInfo are skipped, and a null
        // totalPrice counts as 0.0.
        val subtotal = parcelList.flatMap { shipping -> shipping.items ?: emptyList() }
            .mapNotNull { item -> item.priceInfo }
            .sumOf { priceInfo -> priceInfo.totalPrice ?: 0.0 }

        // This sums `amount` the same way. For example, a subtotal of 120.0 and a total of 100.0
        // give a discount of 20.0.
        val total = parcelList.flatMap { shipping -> shipping.items ?: emptyList() }
            .mapNotNull { item -> item.priceInfo }
            .sumOf { priceInfo -> priceInfo.amount ?: 0.0 }


        val discount = (subtotal - total)

        // Each selection adds the price of its first home-delivery slot and the price of its first
        // other delivery. A null selection or a missing level adds 0.0, so parcels charging 5.0
        // and 3.0 give 8.0.
        val totalDeliveryCharges = selectedDeliveryMethod.values.fold(0.0) { sum, selected ->
            sum + (selected?.homeDelivery?.deliverySlots?.firstOrNull()?.priceInfo?.amount ?: 0.0) +
                    (selected?.otherDelivery?.deliveries?.firstOrNull()?.priceInfo?.amount ?: 0.0)
        }

        // The final total is the item amount plus delivery charges; the discount is not subtracted
        // again.
        val finalTotal = total + totalDeliveryCharges


        // When the discount is zero or negative, both the label and the value are hidden and the
        // value text is left as it was.
        val showDiscount = discount > 0
        binding.discount.visibility = if (showDiscount) View.VISIBLE else View.GONE
        binding.discountData.visibility = if (showDiscount) View.VISIBLE else View.GONE
        if (showDiscount) binding.discountData.text = "-${AppUtils.formatPrice(discount)}"

        binding.subTotalData.text = AppUtils.formatPrice(subtotal)
        // A dash replaces the price whenever delivery charges add up to 0.
        binding.deliveryFeeData.text =
            if (totalDeliveryCharges > 0) AppUtils.formatPrice(totalDeliveryCharges) else "-"
        binding.totalData.text = AppUtils.formatPrice(finalTotal)
    }

    companion object {
        fun create(parent: ViewGroup, isLast: Boolean): ShippingSummaryViewHolder {
            val binding = CheckoutSummaryBinding.inflate(parent.inflaterFromView(), parent, false).apply {
                // The inflated params are replaced. Only the last summary gets a bottom margin of
                // 80, converted by `ViewUtils.marginPx`.
                root.layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    if (isLast) setMargins(0, 0, 0, ViewUtils.marginPx(parent, 80))
                }
            }
            return ShippingSummaryViewHolder(binding)
        }
    }
}
