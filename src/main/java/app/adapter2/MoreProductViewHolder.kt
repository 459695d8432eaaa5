/*
 * Binds one associated product into a full list row: title, price with an optional discount,
 * rating, brand, image and at most one merchandising sticker, plus two tap targets. Taps on the
 * action button reach ProductClickListener.onProductAction with the page type given to bind, while
 * taps on the rest of the row reach onProductClicked. bind sets or resets every view it touches on
 * each call, because RecyclerView reuses holders across products. The image and sticker steps
 * catch their own exceptions and report them through capture, so the text fields above them are
 * already filled when either fails.
 */
package app.adapter2

import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import app.log.capture
import app.util.AppUtils
import app.util.ViewUtils
import app.util.appendSquareImageParams
import analytics.PageType
import analytics.ShoppingTools
import com.bumptech.glide.Glide
import java.util.Collections
import kotlin.math.roundToInt
import sg.torrodex.app.R
import sg.torrodex.app.common.data.StickerParcelable as Sticker
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts

class MoreProductViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {

        /**
         * Inflates with attachToRoot false so the RecyclerView, not the inflater, adds the row to
         * the parent.
         */
        fun create(parent: ViewGroup): MoreProductViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_more_product, parent, false)
            return MoreProductViewHolder(view)
        }

        /**
         * Forwards the button tap with pageType so the listener can act per page; no adapter
         * position check is made here, and view is not read.
         */
        private fun onButtonClick(clickListener: MixedProductsAdapter.ProductClickListener?, product: AssociatedProducts,
                                  pageType: PageType, shoppingParams: ShoppingTools?, view: View) {
            clickListener?.let { clickEvent ->
                clickEvent.onProductAction(product, pageType, shoppingParams)
            }
        }

        private fun onItemClick(clickListener: MixedProductsAdapter.ProductClickListener?, viewHolder: RecyclerView.ViewHolder, product: AssociatedProducts,
                                shoppingParams: ShoppingTools?, view: View) {
            // Row taps while the holder has no adapter position (-1) are dropped; the others reach
            // onProductClicked.
            clickListener?.let { clickEvent ->
                if (viewHolder.adapterPosition > -1) {
                    clickEvent.onProductClicked(product, shoppingParams)
                }
            }
        }

    }

    fun bind(children: AssociatedProducts, clickListener: MixedProductsAdapter.ProductClickListener?, usedFor: PageType, shoppingToolsParams: ShoppingTools?,
             showWishList: Boolean?) {
        itemView.apply {
            val name = children.webLabel
            val price = children.price

            findViewById<AppCompatTextView>(R.id.product_title).apply {
                text = name
            }

            findViewById<AppCompatTextView>(R.id.product_price_now).apply {
                // A missing price is shown as the formatted value of 0.0.
                text = AppUtils.formatPrice(price?.priceNow ?: 0.0)
            }

            // The discount block appears only when percentDiscount is above zero; for example 24.6
            // is rounded to 25 and shown as "25" followed by the percentage-off label.
            if (price != null && price.percentDiscount > 0.0) {
                findViewById<AppCompatTextView>(R.id.txtDiscount).apply {
                    text = "${price.percentDiscount.roundToInt()}${context.getString(R.string.app_percentage_off_label)}"
                    visibility = View.VISIBLE
                }

                findViewById<AppCompatTextView>(R.id.product_price_max).apply {
                    text = AppUtils.formatPrice(price.priceBeforeDiscount)
                    // OR-ing keeps the existing paint flags and adds strike-through to the price
                    // before the discount.
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    visibility = View.VISIBLE
                }

                findViewById<LinearLayoutCompat>(R.id.priceLayout).apply {
                    visibility = View.VISIBLE
                }
            } else {
                // With no price or no discount, the whole price layout is hidden.
                findViewById<LinearLayoutCompat>(R.id.priceLayout).apply {
                    visibility = View.GONE
                }
            }

            val rating = children.rating
            // A rating of 0 or less counts as no rating, and the else branch clears both text and
            // star so a reused row shows no earlier rating.
            if (rating > 0.0f) {
                findViewById<AppCompatTextView>(R.id.product_rating).apply {
                    // bindRating receives the formatted stars and the ratings count as a string.
                    ViewUtils.bindRating(this, ViewUtils.formatStars(rating), children.ratingsCount.toString())
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star, 0, 0, 0)
                }
            } else {
                findViewById<AppCompatTextView>(R.id.product_rating).apply {
                    text = ""
                    // Resource id 0 in every position removes all compound drawables.
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }

            }

            findViewById<Button>(R.id.buttonAction).apply {
                // Both listeners are replaced on each bind, so taps always report the product and
                // page type of the latest bind.
                setOnClickListener { view ->
                    onButtonClick(clickListener, children, usedFor, shoppingToolsParams, view)
                }
            }

            val holder: RecyclerView.ViewHolder = this@MoreProductViewHolder
            setOnClickListener { view ->
                onItemClick(clickListener, holder, children, shoppingToolsParams, view)
            }

            findViewById<AppCompatTextView>(R.id.product_brand).also {
                val items = children.items
                // Only the first item's brand is shown. If that item has no brand or brand name,
                // the text becomes null while the view stays visible. A null or empty items list
                // hides the view.
                if (!items.isNullOrEmpty()) {
                    it.text = items.first().brand?.brandName?.let { brandName -> ViewUtils.capitalizeFirst(brandName) }
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }

            // An empty productImages list loads no image, so the image view shows the placeholder.
            try {
                Glide.with(context)
                        .load(children.productImages.getOrNull(0)?.appendSquareImageParams())
                        .placeholder(R.drawable.ic_placeholder_scan)
                        .centerCrop()
                        .into(findViewById<ImageView>(R.id.product_image))
            } catch (e: Exception) {
                // Any exception from the Glide request is captured, so the sticker step below
                // still runs.
                e.capture()
            }

            try {
                // Both sticker views are hidden first so a reused row never keeps the previous
                // product's sticker; only the loop can show one again.
                findViewById<AppCompatImageView>(R.id.product_sticker_bannerImage).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.txvStickerMerch).visibility = View.INVISIBLE

                if (children.stickers.size > 0) {
                    // Sorts the product's own sticker list in place by stickerPriority, which
                    // decides which MERCH sticker counts as first.
                    Collections.sort(children.stickers, Sticker.stickerPriority)

                    // only the first MERCH sticker is shown
                    var isMerch = false
                    for (sticker in children.stickers) {
                        val stickerType = sticker.stickerType

                        if (stickerType == "MERCH" && !isMerch) {
                            // An image sticker needs isUsePixelId and a non-blank url; otherwise a
                            // text badge is drawn.
                            if (sticker.isUsePixelId && !AppUtils.isBlank(sticker.url)) {

                                findViewById<TextView>(R.id.txvStickerMerch).visibility = View.INVISIBLE
                                findViewById<AppCompatImageView>(R.id.product_sticker_bannerImage).visibility = View.VISIBLE

                                Glide.with(context)
                                        .load(sticker.url)
                                        .placeholder(R.drawable.ic_placeholder_scan)
                                        .into(findViewById<AppCompatImageView>(R.id.product_sticker_bannerImage))

                            } else {
                                // Both colors are trimmed and passed through
                                // AppUtils.replaceIfContains with "##" and "#"; a null color
                                // leaves that part of the badge as it was.
                                val color = sticker.color?.toString()?.trim()?.let { AppUtils.replaceIfContains("##", "#", it) }
                                val textColor = sticker.textColor?.toString()?.trim()?.let { AppUtils.replaceIfContains("##", "#", it) }

                                findViewById<AppCompatImageView>(R.id.product_sticker_bannerImage).visibility = View.INVISIBLE
                                if (color != null) {
                                    ViewUtils.setStickerBackgroundColor(findViewById<AppCompatTextView>(R.id.txvStickerMerch), color)
                                }
                                if (textColor != null) {
                                    // A color string that Color.parseColor rejects is captured and
                                    // turns into null, so no text color is applied and the badge
                                    // text is still set below.
                                    val parsedColor = try {
                                        Color.parseColor(textColor.lowercase())
                                    } catch (e: Exception) {
                                        e.capture()
                                        null
                                    }
                                    if (parsedColor != null) {
                                        findViewById<TextView>(R.id.txvStickerMerch).setTextColor(parsedColor)
                                    }
                                }
                                findViewById<TextView>(R.id.txvStickerMerch).text = sticker.name?.let { ViewUtils.capitalizeFirst(it) }

                                findViewById<AppCompatTextView>(R.id.txvStickerMerch).visibility = View.VISIBLE
                            }

                            // Set after either branch, so later MERCH stickers are skipped.
                            isMerch = true
                        }
                    }
                }
            } catch (e: NullPointerException) {
                // Only a NullPointerException is caught here; other exceptions in the sticker step
                // leave bind.
                e.capture()
            }
        }
    }

}
