/*
 * Fills one shipping product row from a cart item: image, title, size, color, quantity, brand,
 * prices and a delivery-type row. create() inflates the row layout without attaching it to the
 * parent and gives it full-width, content-height layout params. bind() is then called for each
 * item, and it sets each view's content or visibility from that item and the scanPay flag. Each
 * label joins a localized string with a value in a fixed color, rendered through Html.fromHtml.
 */
package ordercontainer

import android.annotation.SuppressLint
import android.graphics.Paint
import android.text.Html
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ShippingProductItemBinding
import com.bumptech.glide.Glide
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem
import app.util.AppUtils
import app.util.appendSquareImageParams
import app.util.hide
import app.util.inflaterFromView
import app.util.show

class CartItemViewHolder(private val binding: ShippingProductItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    @SuppressLint("SetTextI18n")
    fun bind(item: NewCartItem, scanPay: Boolean) {
        binding.run {
            Glide.with(productImage.context)
                .load(item.additionalAttributes?.imageUrl?.appendSquareImageParams())
                .placeholder(R.drawable.ic_placeholder_scan)
                .dontAnimate()
                .into(productImage)

            productTitle.text = item.name

            // A blank size takes the row out of the layout (GONE); the text below is still
            // assigned in both cases.
            if (AppUtils.isBlank(item.additionalAttributes?.size)) {
                sizeTitle.visibility = View.GONE
            } else {
                sizeTitle.visibility = View.VISIBLE
            }

            sizeTitle.text = Html.fromHtml(
                "${sizeTitle.context.getString(R.string.app_size_label)}:"+"<font color='#001018'> ${item.additionalAttributes?.size}</font>"
            )

            // A missing variation uses INVISIBLE rather than GONE, so the color row keeps its
            // space; its old text is left as it was.
            if (item.additionalAttributes?.variation != null) {
                colorTitle.visibility = View.VISIBLE
                colorTitle.text = Html.fromHtml(
                    "${colorTitle.context.getString(R.string.app_color_label)}:"+"<font color='#001018'> ${item.additionalAttributes?.variation}</font>"
                )
            } else {
                colorTitle.visibility = View.INVISIBLE
            }
            // When quantity is null, let yields null and the label is cleared.
            qtyTitle.text = item.quantity?.let {
                Html.fromHtml(
                    qtyTitle.context.getString(R.string.app_quantity_label) +
                        "<font color='#001018'> ${it}</font>"
                )
            }
            // The unit price is formatted once and is shown either as the struck-through old price
            // or as the current price.
            val formattedUnitPrice = AppUtils.formatPrice(item.unitPrice)
            // For an adjusted price, the current price is the main figure, the unit price is
            // struck through, and the discount percentage gets a leading minus sign.
            if (item.isPriceAdjusted) {
                productPriceNow.run {
                    text = AppUtils.formatPrice(item.currentPrice)
                    show()
                }
                priceBeforeDiscount.run {
                    // The strike-through flag is OR-ed into the existing paint flags, so the other
                    // text styling stays in place.
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    text = formattedUnitPrice
                    show()
                }
                percentDiscount.run {
                    text = "-"+AppUtils.formatPercentage(item.discountPercentage)
                    show()
                }
            } else {
                productPriceNow.run {
                    text = formattedUnitPrice
                    show()
                }
                priceBeforeDiscount.run {
                    // The discount views are cleared as well as hidden, so a reused row does not
                    // keep a figure from the previous item.
                    text = null
                    hide()
                }
                percentDiscount.run {
                    text = null
                    hide()
                }
            }
            productBrand.text = item.additionalAttributes?.brand
            // The delivery-type view shows only in scanPay mode and is otherwise taken out of the
            // layout.
            deliveryType.visibility = if (scanPay) View.VISIBLE else View.GONE
        }
    }

    companion object {
        fun create(parent: ViewGroup): CartItemViewHolder {
            val binding = ShippingProductItemBinding.inflate(
                parent.inflaterFromView(),
                parent,
                false
            )
            // This replaces the inflated root's params, so the row fills the list's width and
            // grows to fit its content.
            val lp = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            binding.root.layoutParams = lp
            return CartItemViewHolder(binding)
        }
    }
}
