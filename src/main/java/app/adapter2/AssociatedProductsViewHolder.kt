/*
 * Binds one associated-product row in a RecyclerView: product image, up to five sticker slots,
 * price with optional discount, web label, brand and rating. The companion create inflates the row
 * layout and is the only way to build a holder, because the constructor is private. The
 * RecyclerView then calls bind for each position. Holders are reused, so bind resets each view it
 * manages (hides all sticker slots, clears price and discount) before filling it from the new
 * item. A failure while drawing stickers is captured and does not stop the rest of bind.
 */
package app.adapter2

import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.log.capture
import app.util.AppUtils
import app.util.appendSquareImageParams
import app.util.setStickerBackgroundColor
import com.bumptech.glide.Glide
import sg.torrodex.app.R
import sg.torrodex.app.common.data.StickerParcelable as Sticker
import sg.torrodex.app.common.data.dto.bundle.AssociatedItems
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts
import java.util.Collections
import java.util.Locale
import kotlin.math.roundToInt

/**
 * A holder owns one inflated row view and keeps no other state; every value comes from the
 * AssociatedProducts passed to bind.
 */
class AssociatedProductsViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: AssociatedProducts) {
        val view = itemView
        val images = item.productImages
        // Only the first image is used, with the URL passed through appendSquareImageParams. A
        // null or empty list falls through to the static placeholder.
        if (images != null && images.isNotEmpty()) {
            Glide.with(view.context).load(images[0].appendSquareImageParams())
                .placeholder(R.drawable.ic_placeholder_decathlon)
                .into(view.findViewById<AppCompatImageView>(ResourceIds.productImage))
        } else {
            // The placeholder is set explicitly so that a reused holder does not keep showing the
            // previous product's image.
            view.findViewById<AppCompatImageView>(ResourceIds.productImage)
                .setImageDrawable(ContextCompat.getDrawable(view.context,
                    R.drawable.ic_placeholder_decathlon))
        }
        // NullPointerException and IllegalArgumentException are caught. A null inside sticker
        // data or an unparsable color stops the remaining stickers, but price, labels and rating
        // are still bound.
        try {
            // run only groups the sticker steps inside the try block; its result is unused.
            run {
                // Every sticker view is hidden first, so slots with no sticker of their type
                // show nothing.
                listOf(ResourceIds.deliveryStickerText, ResourceIds.deliveryStickerImage,
                    ResourceIds.opecoStickerText, ResourceIds.opecoStickerImage,
                    ResourceIds.merchStickerText, ResourceIds.merchStickerImage,
                    ResourceIds.specialStickerText, ResourceIds.specialStickerImage,
                    ResourceIds.secondSpecialStickerText, ResourceIds.secondSpecialStickerImage)
                    .forEach { id -> view.findViewById<View>(id).visibility = View.INVISIBLE }
                // With no stickers every slot stays hidden from the reset above.
                if (item.stickers.size > 0) {
                    // Per-type counters that gate the slots. Delivery, OPECO and merch stop after
                    // one, and special stops after two.
                    var specialLabelCount = 0
                    var deliveryLabelCount = 0
                    var opecoLabelCount = 0
                    var merchLabelCount = 0
                    // Sorts item.stickers in place with the Sticker.stickerPriority comparator.
                    // The order it produces decides which sticker of each type claims a slot,
                    // since later ones of the same type are skipped.
                    Collections.sort(item.stickers, Sticker.stickerPriority)
                    // Only the first sticker of each type is shown; SPECIAL stickers have two slots.
                    item.stickers.forEach {
                        // Types are matched as exact, case-sensitive strings. Any other
                        // stickerType is ignored.
                        when (it.stickerType) {
                            "DELIVERY" -> {
                                if (deliveryLabelCount == 0) {
                                    // Image mode needs both isUsePixelId and a non-blank url. A
                                    // pixel-id sticker with a blank url falls back to text mode
                                    // below.
                                    if (it.isUsePixelId && !AppUtils.isBlank(it.url)) {
                                        view.findViewById<AppCompatTextView>(ResourceIds.deliveryStickerText).visibility =
                                            View.INVISIBLE
                                        view.findViewById<AppCompatImageView>(ResourceIds.deliveryStickerImage).visibility =
                                            View.VISIBLE
                                        // The scan placeholder shows while Glide loads the sticker
                                        // image from the url.
                                        Glide.with(view.context).load(it.url)
                                            .placeholder(R.drawable.ic_placeholder_scan)
                                            .into(view.findViewById<AppCompatImageView>(ResourceIds.deliveryStickerImage))
                                        // The counter is bumped before return@forEach, which acts
                                        // like continue: it skips the text branch and moves on to
                                        // the next sticker.
                                        deliveryLabelCount++
                                        return@forEach
                                    }
                                    // Trimming drops every leading and trailing char up to ' '
                                    // (spaces and control chars), so "\t#FF0000 " becomes
                                    // "#FF0000" before replaceIfContains is applied. A null color
                                    // stays null and no background is set.
                                    var clor = it.color?.trim { ch -> ch <= ' ' }?.let { color ->
                                        AppUtils.replaceIfContains("##", "#", color)
                                    }
                                    // The text color gets the same cleanup as the background
                                    // color. A null textColor leaves whatever color the view
                                    // already has.
                                    var txtclor = it.textColor?.trim { ch -> ch <= ' ' }?.let { textColor ->
                                        AppUtils.replaceIfContains("##", "#", textColor)
                                    }

                                    view.findViewById<AppCompatImageView>(ResourceIds.deliveryStickerImage).visibility =
                                        View.INVISIBLE

                                    // Inside also, view names the sticker text view (shadowing the
                                    // row view), while it is still the sticker.
                                    view.findViewById<AppCompatTextView>(ResourceIds.deliveryStickerText)
                                        .also { view ->
                                            view.text = it.name
                                            // Lowercasing with Locale.ROOT keeps the string
                                            // independent of the device locale. Color.parseColor
                                            // throws IllegalArgumentException on an unknown value,
                                            // which lands in the catch below and ends sticker
                                            // binding.
                                            if (txtclor != null) {
                                                view.setTextColor(Color.parseColor(txtclor.lowercase(
                                                    Locale.ROOT)))
                                            }

                                            if (clor != null) {
                                                // The background is applied only when a color was
                                                // supplied.
                                                view.setStickerBackgroundColor(clor)
                                            }
                                            view.visibility = View.VISIBLE
                                            // Counting happens only after the text view is shown,
                                            // so a parse failure earlier leaves the slot
                                            // unclaimed.
                                            deliveryLabelCount++
                                        }
                                }
                            }

                            "OPECO" -> {
                                // OPECO follows the same image-or-text steps as delivery, using
                                // its own slot pair and counter.
                                if (opecoLabelCount == 0) {
                                    if (it.isUsePixelId && !AppUtils.isBlank(it.url)) {
                                        view.findViewById<AppCompatTextView>(ResourceIds.opecoStickerText).visibility =
                                            View.INVISIBLE
                                        view.findViewById<AppCompatImageView>(ResourceIds.opecoStickerImage).visibility =
                                            View.VISIBLE
                                        Glide.with(view.context).load(it.url)
                                            .placeholder(R.drawable.ic_placeholder_scan)
                                            .into(view.findViewById<AppCompatImageView>(ResourceIds.opecoStickerImage))
                                        opecoLabelCount++
                                        return@forEach
                                    }
                                    // Same trim and replaceIfContains cleanup as for delivery;
                                    // null stays null.
                                    var clor = it.color?.trim { ch -> ch <= ' ' }?.let { color ->
                                        AppUtils.replaceIfContains("##", "#", color)
                                    }
                                    var txtclor = it.textColor?.trim { ch -> ch <= ' ' }?.let { textColor ->
                                        AppUtils.replaceIfContains("##", "#", textColor)
                                    }
                                    view.findViewById<AppCompatImageView>(ResourceIds.opecoStickerImage).visibility =
                                        View.INVISIBLE

                                    view.findViewById<AppCompatTextView>(ResourceIds.opecoStickerText)
                                        .also { view ->
                                            view.text = it.name
                                            // Here the background is set before the text color, so
                                            // a bad text color still leaves the background
                                            // applied.
                                            if (clor != null) {
                                                view.setStickerBackgroundColor(clor)
                                            }
                                            if (txtclor != null) {
                                                view.setTextColor(Color.parseColor(txtclor.lowercase(
                                                    Locale.ROOT)))
                                            }
                                            view.visibility = View.VISIBLE
                                            opecoLabelCount++
                                        }
                                }
                            }

                            "MERCH" -> {
                                // Merch uses the same single-slot logic with its own views and
                                // counter.
                                if (merchLabelCount == 0) {
                                    if (it.isUsePixelId && !AppUtils.isBlank(it.url)) {
                                        view.findViewById<AppCompatTextView>(ResourceIds.merchStickerText).visibility =
                                            View.INVISIBLE
                                        view.findViewById<AppCompatImageView>(ResourceIds.merchStickerImage).visibility =
                                            View.VISIBLE
                                        Glide.with(view.context).load(it.url)
                                            .placeholder(R.drawable.ic_placeholder_scan)
                                            .into(view.findViewById<AppCompatImageView>(ResourceIds.merchStickerImage))
                                        merchLabelCount++
                                        return@forEach
                                    }
                                    // Same cleanup as the other types; null colors skip their
                                    // setters.
                                    var clor = it.color?.trim { ch -> ch <= ' ' }?.let { color ->
                                        AppUtils.replaceIfContains("##", "#", color)
                                    }
                                    var txtclor = it.textColor?.trim { ch -> ch <= ' ' }?.let { textColor ->
                                        AppUtils.replaceIfContains("##", "#", textColor)
                                    }
                                    view.findViewById<AppCompatImageView>(ResourceIds.merchStickerImage).visibility =
                                        View.INVISIBLE
                                    view.findViewById<AppCompatTextView>(ResourceIds.merchStickerText)
                                        .also { view ->
                                            view.text = it.name
                                            if (txtclor != null) {
                                                view.setTextColor(Color.parseColor(txtclor.lowercase(
                                                    Locale.ROOT)))
                                            }
                                            if (clor != null) {
                                                view.setStickerBackgroundColor(clor)
                                            }
                                            view.visibility = View.VISIBLE
                                            merchLabelCount++
                                        }
                                }
                            }

                            "SPECIAL" -> {
                                // The first special sticker fills the primary special slot.
                                if (specialLabelCount == 0) {
                                    if (it.isUsePixelId && !AppUtils.isBlank(it.url)) {
                                        view.findViewById<AppCompatTextView>(ResourceIds.specialStickerText).visibility =
                                            View.INVISIBLE
                                        view.findViewById<AppCompatImageView>(ResourceIds.specialStickerImage).visibility =
                                            View.VISIBLE
                                        Glide.with(view.context).load(it.url)
                                            .placeholder(R.drawable.ic_placeholder_scan)
                                            .into(view.findViewById<AppCompatImageView>(ResourceIds.specialStickerImage))
                                        specialLabelCount++
                                        return@forEach
                                    }
                                    // Same color cleanup; the background is set before the text
                                    // color below.
                                    var clor = it.color?.trim { ch -> ch <= ' ' }?.let { color ->
                                        AppUtils.replaceIfContains("##", "#", color)
                                    }
                                    var txtclor = it.textColor?.trim { ch -> ch <= ' ' }?.let { textColor ->
                                        AppUtils.replaceIfContains("##", "#", textColor)
                                    }
                                    view.findViewById<AppCompatImageView>(ResourceIds.specialStickerImage).visibility =
                                        View.INVISIBLE
                                    view.findViewById<AppCompatTextView>(ResourceIds.specialStickerText)
                                        .also { view ->
                                            view.text = it.name
                                            if (clor != null) {
                                                view.setStickerBackgroundColor(clor)
                                            }
                                            if (txtclor != null) {
                                                view.setTextColor(Color.parseColor(txtclor.lowercase(
                                                    Locale.ROOT)))
                                            }
                                            view.visibility = View.VISIBLE
                                            specialLabelCount++
                                        }
                                } else if (specialLabelCount == 1) {
                                    // Reached only when the first special slot is already taken.
                                    // The second special sticker goes to the secondary slot, and
                                    // any third or later special sticker matches neither branch
                                    // and is dropped.
                                    if (it.isUsePixelId && !AppUtils.isBlank(it.url)) {
                                        view.findViewById<AppCompatTextView>(ResourceIds.secondSpecialStickerText).visibility =
                                            View.INVISIBLE
                                        view.findViewById<AppCompatImageView>(ResourceIds.secondSpecialStickerImage).visibility =
                                            View.VISIBLE
                                        // Loads the second special sticker image into its own
                                        // view, with the same scan placeholder.
                                        Glide.with(view.context).load(it.url)
                                            .placeholder(R.drawable.ic_placeholder_scan)
                                            .into(view.findViewById<AppCompatImageView>(ResourceIds.secondSpecialStickerImage))
                                        specialLabelCount++
                                        return@forEach
                                    }
                                    // Same cleanup as the first special slot.
                                    var clor = it.color?.trim { ch -> ch <= ' ' }?.let { color ->
                                        AppUtils.replaceIfContains("##", "#", color)
                                    }
                                    var txtclor = it.textColor?.trim { ch -> ch <= ' ' }?.let { textColor ->
                                        AppUtils.replaceIfContains("##", "#", textColor)
                                    }
                                    view.findViewById<AppCompatImageView>(ResourceIds.secondSpecialStickerImage).visibility =
                                        View.INVISIBLE
                                    view.findViewById<AppCompatTextView>(ResourceIds.secondSpecialStickerText)
                                        .also { view ->
                                            view.text = it.name
                                            if (clor != null) {
                                                view.setStickerBackgroundColor(clor)
                                            }
                                            if (txtclor != null) {
                                                view.setTextColor(Color.parseColor(txtclor.lowercase(
                                                    Locale.ROOT)))
                                            }
                                            view.visibility = View.VISIBLE
                                            // Raising the counter to 2 closes both special slots
                                            // for the remaining stickers.
                                            specialLabelCount++
                                        }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: NullPointerException) {
            // The exception is passed to capture and bind carries on with price, labels and
            // rating. Slots filled before the failure stay visible.
            e.capture()
        } catch (e: IllegalArgumentException) {
            e.capture()
        }
        // Price text is cleared and the discount block hidden first. A null price, or priceNow of
        // zero or less, then leaves an empty price and no discount on a reused row.
        view.findViewById<AppCompatTextView>(ResourceIds.priceText).text = ""
        view.findViewById<LinearLayout>(ResourceIds.discountLayout).visibility = View.GONE
        // Nothing below runs unless price is non-null and priceNow is above 0.0.
        item.price?.let { price ->
            if (price.priceNow > 0.0) {
                view.findViewById<AppCompatTextView>(ResourceIds.priceText).text =
                    AppUtils.formatPrice(price.priceNow)
                // A positive percentDiscount shows the pre-discount price struck through, plus the
                // percentage.
                if (price.percentDiscount > 0.0) {
                    view.findViewById<AppCompatTextView>(ResourceIds.priceBeforeDiscountText).apply {
                        text = AppUtils.formatPrice(price.priceBeforeDiscount)
                        // OR-ing in STRIKE_THRU_TEXT_FLAG adds the strike-through while keeping
                        // the view's other paint flags.
                        paintFlags = paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
                    }
                    if (price.percentDiscount > 0.0) {
                        // roundToInt turns, e.g., 24.6 into 25, so the text is "25" followed by
                        // the app_percentage_off_label string.
                        view.findViewById<AppCompatTextView>(ResourceIds.discountPercentText).text =
                            "${
                                price.percentDiscount.roundToInt().toString()
                            }${view.context.getString(R.string.app_percentage_off_label)}"
                    } else {
                        view.findViewById<AppCompatTextView>(ResourceIds.discountPercentText).text = ""
                    }
                    view.findViewById<LinearLayout>(ResourceIds.discountLayout).visibility = View.VISIBLE
                } else {
                    // Without a discount the block is hidden again, even though it was already
                    // hidden above.
                    view.findViewById<LinearLayout>(ResourceIds.discountLayout).visibility = View.GONE
                }
            }
        }
        // A null webLabel shows as empty text rather than keeping the previous row's label.
        view.findViewById<AppCompatTextView>(ResourceIds.webLabelText).text = item.webLabel ?: ""
        // The brand comes from the first entry of item.items, cast to AssociatedItems. A null
        // brand or brandName sets null text, which shows as empty while the view stays visible.
        view.findViewById<AppCompatTextView>(ResourceIds.brandText).let { view ->
            if (item.items.isNotEmpty()) {
                view.text = (item.items[0] as AssociatedItems).brand?.brandName
                view.visibility = View.VISIBLE
            } else {
                // With no items the brand view is GONE, so it takes no space in the row.
                view.visibility = View.GONE
            }
        }
        // Inside item.apply, the bare rating refers to item.rating. The nested RatingBar block
        // uses this.rating and item.rating explicitly because the bar has its own rating property.
        item.apply {
            // Only a rating above 0.0F shows the bar and count; zero or negative hides both.
            if (rating > 0.0F) {
                view.findViewById<AppCompatRatingBar>(ResourceIds.ratingBar).apply {
                    this.rating = item.rating
                    this.visibility = View.VISIBLE
                }
                view.findViewById<AppCompatTextView>(ResourceIds.ratingCountText).apply {
                    // resources resolves to the text view's own resources. A ratingsCount of 12 is
                    // passed as "12" into label_rating_brakets.
                    this.text = resources.getString(R.string.label_rating_brakets,
                        item.ratingsCount.toString())
                    this.visibility = View.VISIBLE
                }
            } else {
                view.findViewById<AppCompatRatingBar>(ResourceIds.ratingBar).apply {
                    // INVISIBLE rather than GONE keeps the rating space reserved, so rows with and
                    // without ratings line up.
                    this.visibility = View.INVISIBLE
                }
                view.findViewById<AppCompatTextView>(ResourceIds.ratingCountText).apply {
                    // The count text is hidden together with the bar so neither shows alone.
                    this.visibility = View.INVISIBLE
                }
            }
        }
    }

    companion object {
        /**
         * Inflates item_wcms_product_details with attachToRoot false, since the RecyclerView
         * attaches the row itself. Parent is passed so the layout params of the root element are
         * resolved.
         */
        fun create(parent: ViewGroup): AssociatedProductsViewHolder =
            AssociatedProductsViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_wcms_product_details, parent, false))
    }
}
