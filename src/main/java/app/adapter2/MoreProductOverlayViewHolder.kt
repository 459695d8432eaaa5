/*
 * Binds one associated product into an overlay list row that shows only the product image and at
 * most one merchandising sticker, and routes row taps to a
 * MixedProductsAdapter.ProductClickListener. create inflates the row and bind fills it. bind must
 * run each time the holder is reused, because it resets the sticker views and replaces the click
 * listener. The image step and the sticker step each have their own try block, so a failure in one
 * is reported through capture and the other still runs.
 */
package app.adapter2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.log.capture
import app.util.AppUtils
import app.util.ViewUtils
import app.util.appendSquareImageParams
import analytics.ShoppingTools
import com.bumptech.glide.Glide
import java.util.Collections
import sg.torrodex.app.R
import sg.torrodex.app.common.data.StickerParcelable as Sticker
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts

class MoreProductOverlayViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {

        fun create(parent: ViewGroup): MoreProductOverlayViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_more_product_overlay, parent, false)
            return MoreProductOverlayViewHolder(view)
        }

        /**
         * Forwards a row tap as onProductClicked with the product and shopping parameters; the
         * view argument is not read.
         */
        private fun onItemClick(clickListener: MixedProductsAdapter.ProductClickListener?, viewHolder: RecyclerView.ViewHolder, product: AssociatedProducts,
                                shoppingParams: ShoppingTools?, view: View) {
            clickListener?.let { clickEvent ->
                if (viewHolder.adapterPosition > -1) {
                    clickEvent.onProductClicked(product, shoppingParams)
                }
            }
        }

    }

    fun bind(children: AssociatedProducts, clickListener: MixedProductsAdapter.ProductClickListener?, shoppingToolsParams: ShoppingTools?) {
        itemView.apply {
            try {
                // An empty productImages list loads no image, so the placeholder is shown.
                Glide.with(context)
                        .load(children.productImages.getOrNull(0)?.appendSquareImageParams())
                        .placeholder(R.drawable.ic_placeholder_scan)
                        .centerCrop()
                        .into(findViewById<AppCompatImageView>(R.id.product_image))
            } catch (e: Exception) {
                // Any exception from the Glide request is captured, leaving the row without a
                // loaded image instead of failing the whole bind.
                e.capture()
            }
            try {
                // Both sticker views are hidden first because a reused row may still show the
                // previous product's sticker; only the loop below makes one visible again.
                findViewById<AppCompatImageView>(R.id.product_sticker_bannerImage).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.txvStickerMerch).visibility = View.INVISIBLE

                if (children.stickers.size > 0) {
                    // Sorts children.stickers in place with the stickerPriority comparator, so
                    // "first" in the loop means first by that ordering, and the product's own list
                    // keeps the new order.
                    Collections.sort(children.stickers, Sticker.stickerPriority)

                    // only the first MERCH sticker is shown
                    var isMerch = false
                    for (sticker in children.stickers) {
                        val stickerType = sticker.stickerType

                        if (stickerType == "MERCH" && !isMerch) {
                            // An image sticker needs isUsePixelId and a non-blank url; otherwise
                            // the sticker is drawn as a text badge.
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
                                    // Color.parseColor throws on text it cannot read; that is
                                    // captured here so the name and visibility below are still
                                    // set.
                                    try {
                                        findViewById<TextView>(R.id.txvStickerMerch).setTextColor(Color.parseColor(textColor.lowercase()))
                                    } catch (e: Exception) {
                                        e.capture()
                                    }
                                }
                                findViewById<TextView>(R.id.txvStickerMerch).text = sticker.name?.let { ViewUtils.capitalizeFirst(it) }

                                findViewById<AppCompatTextView>(R.id.txvStickerMerch).visibility = View.VISIBLE
                            }

                            // Set after either branch, so later MERCH stickers are skipped however
                            // the first one was shown.
                            isMerch = true
                        }
                    }
                }
            } catch (e: NullPointerException) {
                // Only a NullPointerException is caught here; any other exception in the sticker
                // step leaves bind.
                e.capture()
            }

            val holder: RecyclerView.ViewHolder = this@MoreProductOverlayViewHolder
            setOnClickListener { view ->
                onItemClick(clickListener, holder, children, shoppingToolsParams, view)
            }
        }
    }

}
