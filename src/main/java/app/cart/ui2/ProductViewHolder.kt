/*
 * Binds one associated-product card in the cart's recommendation list. bindProduct fills title,
 * price, discount, rating, brand, image and a merchandising sticker by looking up child views of
 * the root by id. It wires two actions: a row click goes to onAssociatedProductAdded and the
 * add-to-cart button goes to onAssociatedProductSelected. Views are reset or hidden on every bind
 * so a recycled holder does not show the previous product's state. Image and sticker failures are
 * reported through capture rather than thrown.
 */
package app.cart.ui2

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import analytics.PageType
import analytics.ShoppingTools
import app.cart.ui.OneCartListener
import app.log.capture
import app.ui.binding.ItemOnecartProductGroupBinding
import app.util.AppUtils
import app.util.setStickerBackgroundColor
import app.util.capitalizeFirst
import app.util.setRatingWithCount
import app.util.inflaterFromView
import app.util.loadImage
import app.util.fixDecimalOneFormat
import kotlin.math.roundToInt
import sg.torrodex.app.R
import sg.torrodex.app.common.data.StickerParcelable as Sticker
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts

class ProductViewHolder(
    private val binding: ItemOnecartProductGroupBinding
) : RecyclerView.ViewHolder(binding.root) {
    fun bindProduct(
        product: AssociatedProducts,
        usedFor: PageType,
        shoppingToolsParams: ShoppingTools?,
        showWishList: Boolean?,
        onAdapterOneCartListener: OneCartListener
    ) {
        with(binding.root) {
            setOnClickListener { notifyItemClicked(onAdapterOneCartListener, product, shoppingToolsParams) }
            findViewById<AppCompatTextView>(R.id.tvItemTitle).text = product.webLabel

            val price = product.price
            // A missing price object or priceNow is shown as a formatted 0.0.
            findViewById<AppCompatTextView>(R.id.tvPriceNow).text = AppUtils.formatPrice(price?.priceNow?:0.0)
            // A null discount counts as 0, so the discount views are shown only for a strictly
            // positive percentage.
            val isDiscounted = (price?.percentDiscount ?: 0.0) > 0
            findViewById<LinearLayoutCompat>(R.id.layoutDiscount).isVisible = isDiscounted

            findViewById<AppCompatTextView>(R.id.txvPercentDiscount).isVisible = isDiscounted
            findViewById<AppCompatTextView>(R.id.txvPriceBeforeDiscount).isVisible = isDiscounted

            if (isDiscounted) {
                findViewById<AppCompatTextView>(R.id.txvPercentDiscount).text =
                      "${price?.percentDiscount?.roundToInt()}${context.getString(R.string.app_percentage_off_label)}"
                findViewById<AppCompatTextView>(R.id.txvPriceBeforeDiscount).text =
                   AppUtils.formatPrice(price?.priceBeforeDiscount?:0.0)
                findViewById<AppCompatTextView>(R.id.txvPriceBeforeDiscount).apply {
                    // Strike-through is ORed into the existing paint flags so other flags on the
                    // view are kept.
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
            }
            val rating = product.rating
            // A resource id of 0 removes the left drawable, so the star only appears for a
            // positive rating.
            findViewById<AppCompatTextView>(R.id.txvPointRating).setCompoundDrawablesWithIntrinsicBounds(
                if (rating > 0f) R.drawable.ic_star else 0, 0, 0, 0
            )
            if (rating > 0f) {

                findViewById<AppCompatTextView>(R.id.txvPointRating).setRatingWithCount(
                    rating.fixDecimalOneFormat(),
                    product.ratingsCount.toString(),
                )

            } else {
                // The text is cleared so a recycled holder does not keep the previous product's
                // rating.
                findViewById<AppCompatTextView>(R.id.txvPointRating).text = ""
            }

            findViewById<Button>(R.id.addToCartBtn).setOnClickListener {
                notifyAddToCartClicked(
                    onAdapterOneCartListener, product, usedFor,
                    shoppingToolsParams
                )
            }

            (product.items.isNotEmpty()).let {
                findViewById<AppCompatTextView>(R.id.brandsTextView).isVisible = it
                if (it) {
                    // Indexing is only reached when items is non-empty; only the first item's
                    // brand is shown.
                    val firstItem = product.items[0]
                    val brandName = firstItem.brand?.brandName
                    // Null text is set when the brand or its name is missing.
                    findViewById<AppCompatTextView>(R.id.brandsTextView).text =
                        if (firstItem.brand != null && brandName != null) brandName.capitalizeFirst() else null
                }
            }
            // imgUrls[0] throws on an empty list; the exception is reported and the image view
            // keeps whatever it had.
            try {
                findViewById<AppCompatImageView>(R.id.imvProduct).loadImage(
                    product.imgUrls[0].url
                )
            } catch (e: Exception) {
                capture(e)
            }
            try {
                // Both sticker views start hidden on every bind; INVISIBLE keeps their layout
                // space, so the card height does not change.
                findViewById<AppCompatImageView>(R.id.pixelIdView).visibility = View.INVISIBLE
                findViewById<AppCompatTextView>(R.id.txvStickerMerch).visibility = View.INVISIBLE

                if (product.stickers.size > 0) {
                    // Sorts the product's own sticker list in place, so the loop meets stickers in
                    // priority order.
                    product.stickers.sortWith(Sticker.stickerPriority)
                    // Acts as a once-only flag: the first MERCH sticker in priority order is
                    // rendered, and later ones are skipped while the loop runs on.
                    var resourceNotLoaded = true;
                    for (sticker in product.stickers) {
                        if (sticker.stickerType.equals("MERCH") && resourceNotLoaded) {
                            // The image form is used only when the sticker asks for it and has a
                            // non-blank url; otherwise the sticker is drawn as coloured text.
                            if (sticker.isUsePixelId && !AppUtils.isBlank(sticker.url)) {
                                //image
                                findViewById<AppCompatTextView>(R.id.txvStickerMerch).visibility = View.INVISIBLE
                                findViewById<AppCompatImageView>(R.id.pixelIdView).visibility = View.VISIBLE
                                // Glide shows the scan placeholder until the sticker image arrives
                                // in pixelIdView.
                                Glide.with(context).load(sticker.url)
                                    .placeholder(R.drawable.ic_placeholder_scan)
                                    .into(findViewById<AppCompatImageView>(R.id.pixelIdView))

                            } else {
                                //text
                                val stickerBackgroundColor = sticker.color?.trim { it <= ' ' }?.toString()?.let {
                                    // The colour string is first trimmed of spaces and control
                                    // characters (all chars up to ' '), then passed through
                                    // replaceIfContains with "##" and "#".
                                    AppUtils.replaceIfContains(
                                        "##",
                                        "#",
                                        it
                                    )
                                }
                                val stickerTextColor = sticker.textColor?.trim{ it <= ' ' }?.toString()?.let {
                                    AppUtils.replaceIfContains(
                                        "##",
                                        "#",
                                        it
                                    )
                                }
                                findViewById<AppCompatImageView>(R.id.pixelIdView).visibility =
                                    View.INVISIBLE
                                if (stickerBackgroundColor != null) {
                                    findViewById<AppCompatTextView>(R.id.txvStickerMerch).setStickerBackgroundColor(
                                        stickerBackgroundColor
                                    )
                                }
                                if (stickerTextColor != null) {
                                    try {
                                        // toColorInt throws IllegalArgumentException for a string
                                        // it cannot parse; catching it leaves the view's current
                                        // text colour and lets the sticker still show.
                                        findViewById<AppCompatTextView>(R.id.txvStickerMerch).setTextColor(stickerTextColor.lowercase().toColorInt())
                                    } catch (e: IllegalArgumentException) {
                                        capture(e)
                                    }
                                }
                                findViewById<TextView>(R.id.txvStickerMerch).text = sticker.name?.capitalizeFirst()

                                // The text sticker becomes visible only after its colours and name
                                // are set.
                                findViewById<AppCompatTextView>(R.id.txvStickerMerch).visibility =
                                    View.VISIBLE

                            }
                            resourceNotLoaded = false;
                        }
                    }
                }
            } catch (e: NullPointerException) {
                // A NullPointerException from sticker data is reported, and the sticker stays in
                // whatever state it reached.
                capture(e)
            }
        }
    }

    /**
     * Called for a click anywhere on the card and reports it as onAssociatedProductAdded, without
     * the page type.
     */
    private fun notifyItemClicked(
        onAdapterOneCartListener: OneCartListener,
        product: AssociatedProducts,
        shoppingToolsParams: ShoppingTools?
    ) {
        onAdapterOneCartListener.onAssociatedProductAdded(product, shoppingToolsParams)
    }

    /**
     * Called from the add-to-cart button and reports it as onAssociatedProductSelected, passing
     * the page type along.
     */
    private fun notifyAddToCartClicked(
        onAdapterOneCartListener: OneCartListener,
        product: AssociatedProducts,
        usedFor: PageType,
        shoppingToolsParams: ShoppingTools?
    ) {
        onAdapterOneCartListener.onAssociatedProductSelected(product, usedFor, shoppingToolsParams)
    }

    companion object {
        fun create(parent: ViewGroup): ProductViewHolder {
            // Passing false leaves attaching the inflated view to the RecyclerView.
            val binding = ItemOnecartProductGroupBinding.inflate(
                parent.inflaterFromView(), parent, false
            )
            return ProductViewHolder(binding)
        }
    }
}
