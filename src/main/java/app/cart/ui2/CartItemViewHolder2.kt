/*
 * Binds one cart product row in a RecyclerView and keeps the product's isSelected flag in step
 * with the row's checkbox. The create factory inflates the row layout, and bind then colours,
 * sizes, fills and wires the views each time the row is reused. featureViewType is compared with
 * the ordinal of the scan-and-pay view type to choose between an active, selectable row and a
 * greyed-out one. Tapping the row and changing the checkbox both write product.isSelected and then
 * call the optional onSelectPayListData callback, so the owner can react to the new selection.
 */
package app.cart.ui2

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.cart.ui.OneCartProductViewType
import app.shared.text.TextStyle
import app.ui.binding.ItemOnecartScanPayItemsGroupBinding
import app.util.ViewUtils
import app.util.formatPrefixed
import app.util.inflaterFromView
import app.util.setStyledText
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem

/**
 * Keeps the generated binding so that bind and onItemClick can reach the row's child views
 * directly.
 */
class CartItemViewHolder2(private val binding : ItemOnecartScanPayItemsGroupBinding)
    : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup): CartItemViewHolder2 =
            CartItemViewHolder2(ItemOnecartScanPayItemsGroupBinding.inflate(parent.inflaterFromView(), parent, false))
    }

    // Price texts are greyed out when the item is not a scan-and-pay item
    private fun textsFor(product: NewCartItem, featureViewType: Int): List<TextStyle> {
        // Only the scan-and-pay ordinal counts as enabled; any other view type takes the second
        // colour of each pair below.
        val isEnabled = featureViewType == OneCartProductViewType.ITEM_TYPE_ONE_CART_SCAN_AND_PAY_PRODUCT_ITEMS.ordinal
        // Three style builders are passed in, all bold at 16 and with their colour chosen by
        // isEnabled; the second also strikes its text through.
        return PriceSpans.buildPriceSpans(product,
            { t -> TextStyle(t, fontSize = 16, textColor = if (isEnabled) R.attr.vtmnContentColorPrimary else R.attr.vtmnContentColorInactive, fontFamily = R.font.roboto_bold) },
            { t -> TextStyle(t, fontSize = 16, textColor = if (isEnabled) R.attr.vtmnContentColorInactive else R.attr.vtmnBorderPrimary, fontFamily = R.font.roboto_bold, strikeText = true) },
            { t -> TextStyle(t, fontSize = 16, textColor = if (isEnabled) R.attr.vtmnContentColorNegative else R.attr.vtmnDecorativeColorBrick, fontFamily = R.font.roboto_bold) }
        )
    }

    /**
     * Runs on every reuse of the holder, so most view properties and listeners set here replace
     * what an earlier product left behind.
     */
    fun bind(product: NewCartItem, featureViewType: Int, onSelectPayListData: (() -> Unit)?) {
        with(itemView) {
            if (featureViewType == OneCartProductViewType.ITEM_TYPE_ONE_CART_SCAN_AND_PAY_PRODUCT_ITEMS.ordinal) {
                val colorPrimary = ViewUtils.resolveColor(this, R.attr.vtmnContentColorPrimary)
                binding.nameText.setTextColor(colorPrimary)
                binding.priceTotalText.setTextColor(colorPrimary)
                binding.quantityText.setTextColor(colorPrimary)
            } else {
                val colorInActive = ViewUtils.resolveColor(this, R.attr.vtmnContentColorInactive)
                binding.nameText.setTextColor(colorInActive)
                binding.descriptionText.setTextColor(colorInActive)
                binding.priceTotalText.setTextColor(colorInActive)
                binding.quantityText.setTextColor(colorInActive)

                // In the greyed-out branch the image's start margin is set to 16 dp and the
                // quantity's end margin to 26 dp; the cast requires the parent layout to be a
                // ConstraintLayout.
                binding.itemImage.apply {
                    layoutParams =
                        (layoutParams as ConstraintLayout.LayoutParams).apply {
                            marginStart =
                                ViewUtils.dpToPx(binding.itemImage.context, 16)
                        }
                    requestLayout()
                }

                binding.quantityText.apply {
                    layoutParams =
                        (layoutParams as ConstraintLayout.LayoutParams).apply {
                            marginEnd =
                                ViewUtils.dpToPx(binding.quantityText.context, 26)
                        }
                    requestLayout()
                }
            }

            // The lambda captures this product and view type, so a tap always acts on the item
            // bound most recently.
            setOnClickListener {
                onItemClick(
                    featureViewType,
                    product,
                    this@CartItemViewHolder2,
                    onSelectPayListData
                )
            }

            ViewUtils.loadImage(binding.itemImage, product.images?.firstOrNull())

            binding.nameText.text = "${product.name}"
            // The size and colour labels are each appended only when their value is non-empty;
            // with neither, the description is empty.
            binding.descriptionText.text = buildString {
                if (product.additionalAttributes?.size?.isNotEmpty() == true) {
                    append(context.formatPrefixed(R.string.app_size_label, product.additionalAttributes?.size))
                }
                if (product.additionalAttributes?.variation?.isNotEmpty() == true) {
                    append(" ")
                    append(context.formatPrefixed(R.string.app_color_label, product.additionalAttributes?.variation))
                }
            }

            setStyledText(textsFor(product, featureViewType), binding.priceTotalText)
            binding.quantityText.text = "x${product.quantity}"

            binding.checkBox.isVisible = featureViewType == OneCartProductViewType.ITEM_TYPE_ONE_CART_SCAN_AND_PAY_PRODUCT_ITEMS.ordinal
            // The listener is cleared before isChecked is set so that the previous product's
            // listener does not fire and overwrite its own isSelected with this product's state.
            binding.checkBox.setOnCheckedChangeListener(null)
            binding.checkBox.isChecked = if (product.isSelected) true else false
            binding.checkBox.setOnCheckedChangeListener {
                    _, isChecked -> onCheckChanged(product,onSelectPayListData,isChecked)
            }
        }
    }

    private fun onItemClick(
        featureViewType: Int,
        product: NewCartItem,
        binding: CartItemViewHolder2,
        onSelectPayListData: (() -> Unit)?
    ) {
        // Rows of other view types ignore taps; for scan-and-pay rows the selection flips, for
        // example false becomes true, and the checkbox is updated to match.
        if (featureViewType == OneCartProductViewType.ITEM_TYPE_ONE_CART_SCAN_AND_PAY_PRODUCT_ITEMS.ordinal) {
            product.isSelected = !product.isSelected
            binding.binding.checkBox.isChecked = product.isSelected
            onSelectPayListData?.invoke()
        }
    }

    private fun onCheckChanged(product: NewCartItem, onSelectPayListData: (() -> Unit)?,isChecked: Boolean?) {
        // A null isChecked is treated as unchecked.
        product.isSelected = isChecked == true
        onSelectPayListData?.invoke()
    }
}
