/*
 * Shows one cart item as a card: picture, name, a size and colour line, quantity and a styled
 * price. `create` inflates the binding without attaching it, and the constructor then adjusts flex
 * settings if the view already has `FlexboxLayoutManager` layout params. Each `bind` call sets
 * every view again, including the card width, so a recycled holder keeps nothing from the item it
 * showed before. The price text comes from `buildPriceLines`, whose styled spans `setStyledText`
 * draws into `totalPrice`.
 */
package app.checkout.viewholder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignSelf
import com.google.android.flexbox.FlexboxLayoutManager
import app.shared.text.TextStyle
import app.ui.binding.OneCartDeliveryProductsBinding
import app.util.AppUtils
import app.util.ViewUtils
import app.util.appendSquareImageParams
import app.util.formatSuffixed
import app.util.inflaterFromView
import app.util.setStyledText
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem

class CartItemViewHolder(private val binding: OneCartDeliveryProductsBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * This runs once per holder, not on each bind. If the layout params are not
     * `FlexboxLayoutManager.LayoutParams`, the safe cast gives null and nothing changes. A
     * flexGrow of 0 keeps the card at its own width instead of stretching it to fill the line.
     */
    init {
        // Adjust the flex attributes when hosted by a FlexboxLayoutManager
        (itemView.layoutParams as? FlexboxLayoutManager.LayoutParams)?.apply {
            flexGrow = 0f
            alignSelf = AlignSelf.FLEX_START
        }
    }

    /**
     * When size is above 1 (for example 3), the card gets a fixed width of 250 converted by
     * `ViewUtils.widthPx`. When size is 1 or 0, the card fills the parent's width.
     */
    fun bind(product: NewCartItem, size: Int) {
        val root = binding.itemLayout
        val lp = root.layoutParams as RecyclerView.LayoutParams
        lp.width =
            if (size > 1) ViewUtils.widthPx(root.context, 250) else ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The params are assigned back and a layout is requested because a recycled holder may
        // change width between binds.
        root.layoutParams = lp
        root.requestLayout()

        // Image
        val imageUrl = product.additionalAttributes?.imageUrl
        ViewUtils.loadImage(binding.itemImage, imageUrl?.appendSquareImageParams())

        // Name
        binding.itemName.text = "" + product.name


        // A space goes in only before the colour part. With only a colour, the text starts with a
        // space; with neither size nor colour, it is empty, which still overwrites the text from
        // an earlier bind.
        val sizeBuilder = StringBuilder()
        if (product.additionalAttributes?.size.isNullOrEmpty().not()) {
            sizeBuilder.append(
                itemView.context.formatSuffixed(
                    R.string.app_size_label,
                    product.additionalAttributes?.size
                )
            )
        }

        if (product.additionalAttributes?.variation.isNullOrEmpty().not()) {
            sizeBuilder.append(" ")
            sizeBuilder.append(
                itemView.context.formatSuffixed(
                    R.string.app_color_label,
                    product.additionalAttributes?.variation
                )
            )
        }

        binding.sizeDetails.text = sizeBuilder.toString()

        binding.quantityDetails.text =
            "" + itemView.context.formatSuffixed(R.string.app_quantity_label, product.quantity)

        buildPriceLines(product).setStyledText(binding.totalPrice)
    }

    /**
     * Spans are returned in display order. For a sale, that is the sale price, then the
     * struck-through unit price, then the negative percentage; otherwise only the unit price. A
     * missing price is formatted as 0.0.
     */
    private fun buildPriceLines(product: NewCartItem): List<TextStyle> {
        val priceLines = mutableListOf<TextStyle>()
        // `sale` is nullable, so a null value takes the non-sale branch just as false does.
        if (product.priceInfo?.sale == true) {

            priceLines.add(TextStyle().apply {
                text = "${AppUtils.formatPrice(product.priceInfo?.salePrice ?: 0.0)}  "
                textColor = R.attr.vtmnContentColorTertiary
                fontFamily = R.font.roboto_bold
                fontSize = 14
            })

            priceLines.add(TextStyle().apply {
                text = AppUtils.formatPrice(product.priceInfo?.unitPrice ?: 0.0)
                textColor = R.attr.vtmnContentColorInactive
                fontFamily = R.font.roboto_bold
                strikeText = true
                fontSize = 14
            })

            priceLines.add(TextStyle().apply {
                text = "  -${product.priceInfo?.salePercentage}%"
                textColor = R.attr.vtmnContentColorNegative
                fontFamily = R.font.roboto_bold
                fontSize = 14
            })
        } else {

            priceLines.add(TextStyle().apply {
                text = "${AppUtils.formatPrice(product.priceInfo?.unitPrice ?: 0.0)}  "
                textColor = R.attr.vtmnContentColorTertiary
                fontFamily = R.font.roboto_bold
                fontSize = 14
            })
        }

        return priceLines
    }

    companion object {
        /**
         * attachToParent is false because the RecyclerView adds the item view itself; the parent
         * is passed only so the layout params get built.
         */
        fun create(parent: ViewGroup): CartItemViewHolder {
            val inflater = parent.inflaterFromView()
            val binding = OneCartDeliveryProductsBinding.inflate(inflater, parent, false)
            return CartItemViewHolder(binding)
        }
    }
}
