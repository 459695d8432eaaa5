/*
 * Builds a cart item's price line as TextStyle segments, leaving the look of each segment to the
 * three factories the caller supplies. An item whose price is not adjusted yields one segment. An
 * adjusted item yields the current price, the crossed-out unit price and a negative percentage, in
 * that order.
 */
package app.cart.ui2

import app.shared.text.TextStyle
import app.util.AppUtils
import sg.torrodex.app.common.data.dto.NewCartItem

abstract class PriceSpans {
    companion object {
        private const val MIN_CART_DECIMAL_DISCOUNT_LIMIT = 0.01

        fun buildPriceSpans(
            product: NewCartItem,
            currentPriceSpan: (String) -> TextStyle,
            crossedPriceSpan: (String) -> TextStyle,
            percentageSpan: (String) -> TextStyle
        ): List<TextStyle> = mutableListOf<TextStyle>().apply {
            val formattedUnitPrice = AppUtils.formatPrice(product.unitPrice)
            if (!product.isPriceAdjusted) {
                add(currentPriceSpan(formattedUnitPrice))
                return@apply
            }

            val percentage = AppUtils.formatPercentage(
                product.discountPercentage,
                decimalCount = MIN_CART_DECIMAL_DISCOUNT_LIMIT.let { if(product.discountPercentage >= MIN_CART_DECIMAL_DISCOUNT_LIMIT) 0 else 2 }
            )
            // The two trailing spaces separate this segment from the crossed price, as the leading
            // spaces do before the percentage.
            add(currentPriceSpan(
                "${AppUtils.formatPrice(product.currentPrice)}  "
            ))
            add(crossedPriceSpan(
                formattedUnitPrice
            ))
            add(percentageSpan(
                "  -$percentage"
            ))
        }
    }
}
