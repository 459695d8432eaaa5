/*
 * Fills the order-summary row from an OrderSummaryViewState and shows or hides its optional
 * sections. The four amounts are written on every bind. The refund pair appears only when refunded
 * is non-null, the billing address only for non-store purchases that have one, and the
 * payment-method block only for non-store purchases. Instances come from FACTORY.create, which
 * inflates the layout for a RecyclerView parent.
 */
package app.orders

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PurchaseHistoryOrderSummaryBinding
import app.model.OrderSummaryViewState
import app.util.capitalizeFirst
import app.util.inflaterFromView
import java.util.Locale

class SummaryViewHolder(private val binding: PurchaseHistoryOrderSummaryBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(summaryViewState: OrderSummaryViewState, isStorePurchase: Boolean) {
        binding.subTotalText.setText(summaryViewState.subTotal)
        binding.discountText.setText(summaryViewState.discount)
        binding.deliveryFeeText.setText(summaryViewState.deliveryFee)
        binding.totalText.setText(summaryViewState.total)

        if (summaryViewState.refunded != null) {
            binding.totalRefundText.visibility = View.VISIBLE
            binding.totalRefundTitleText.visibility = View.VISIBLE
            binding.totalRefundText.setText(summaryViewState.refunded)
        } else {
            // Both branches set visibility because a recycled holder may still show a previous
            // order's refund.
            binding.totalRefundText.visibility = View.GONE
            binding.totalRefundTitleText.visibility = View.GONE
        }

        if (!isStorePurchase && summaryViewState.billingAddress != null) {
            binding.billingAddressLayout.visibility = View.VISIBLE
            // Lowercased with Locale.ROOT so the result does not depend on the device locale, then
            // passed to capitalizeFirst.
            binding.billingAddressText.setText(summaryViewState.billingAddress.lowercase(Locale.ROOT).capitalizeFirst())
        } else {
            binding.billingAddressLayout.visibility = View.GONE
        }

        binding.paymentMethodLayout.visibility = if (isStorePurchase) View.GONE else View.VISIBLE
        binding.paymentMethodText.setText(summaryViewState.paymentMethod.capitalizeFirst())
    }

    companion object FACTORY {
        fun create(parent: ViewGroup): SummaryViewHolder {
            val binding = PurchaseHistoryOrderSummaryBinding.inflate(parent.inflaterFromView(), parent, false)
            return SummaryViewHolder(binding)
        }
    }
}
