/*
 * Shows the cart's price summary, built only from items whose isSelected is true. The view is
 * hidden when the cart or its item list is null or empty. When items exist but none is selected,
 * it still shows zero sums. The subtotal sums priceInfo.totalPrice, the payable total sums
 * priceInfo.amount, and the gap between the two is shown as a discount line only when it is
 * positive.
 */
package app.cart.ui2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.shared.text.TextStyle
import app.ui.binding.OneCartPriceSummaryBinding
import app.util.AppUtils
import app.util.hide
import app.util.inflaterFromView
import app.util.setStyledText
import app.util.show
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartResponse

class CartTotalsHolder(private val binding: OneCartPriceSummaryBinding) :
    RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(parent: ViewGroup): CartTotalsHolder {
            val binding = OneCartPriceSummaryBinding.inflate(parent.inflaterFromView(), parent, false)
            return CartTotalsHolder(binding)
        }
    }

    fun bindCart(cart: NewCartResponse?) {
        val items = cart?.items
        if (items != null && items.isNotEmpty()) {
            binding.root.show()
            // Items without priceInfo, or with a null field, add 0.0.
            val sumTotalPrice: Double = items.filter { it.isSelected }.sumOf { 
                it.priceInfo?.totalPrice ?: 0.0
            }
            val sumAmount: Double = items.filter { it.isSelected }.sumOf {
                it.priceInfo?.amount ?: 0.0
            }
            // For example, selected totals of 50 + 30 = 80 and amounts of 45 + 30 = 75 give a
            // discount of 5.
            val discount = sumTotalPrice - sumAmount
            // The subtotal is bold only when a discount row follows it. Zero or negative
            // differences show no discount row.
            val withDiscount = discount > 0
            val priceLabels = mutableListOf(
                TextStyle(R.string.app_subtotal_label, fontSize = 16, fontFamily = if (withDiscount) R.font.roboto_bold else R.font.roboto_regular)
            )
            val priceValues = mutableListOf(
                TextStyle(
                    text = AppUtils.formatPrice(sumTotalPrice),
                    fontSize = 17,
                    fontFamily = if (withDiscount) R.font.roboto_bold else R.font.roboto_regular
                )
            )
            // discount
            if (withDiscount) {
                // The label and value lists grow in step, so the rows in the two views line up.
                priceLabels += TextStyle(R.string.app_discount_label, fontSize = 16)
                priceValues += TextStyle(
                    text = "-${AppUtils.formatPrice(discount)}", fontSize = 17,
                    textColor = R.attr.vtmnContentColorNegative
                )
            }
            // setup price data
            priceLabels.setStyledText(binding.priceLabels)
            priceValues.setStyledText(binding.priceValues)
            // total text
            binding.priceTotalLabel.apply {
                setText(R.string.app_total_label)
                show()
            }
            // total value
            binding.priceTotalValue.apply {
                // The total is the sum of amounts, such as 75 in the example above, not the
                // subtotal minus the displayed discount string.
                text = AppUtils.formatPrice(sumAmount)
                show()
            }
        } else {
            binding.root.hide()
        }
    }
}
