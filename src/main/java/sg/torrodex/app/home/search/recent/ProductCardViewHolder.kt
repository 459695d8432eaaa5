/*
 * Fills one product card in a RecyclerView list from an AlgoliaSearchResponse and routes taps on
 * it to listener interfaces declared on RecentSearchAdapter. Holders come from Factory.create,
 * which inflates item_product_card, and bind then runs each time a product is shown in the holder.
 * A recycled holder keeps whatever the previous product left, so bind sets both the shown and the
 * hidden state of most views. Bind works down the card in order: image, labels, prices, stock,
 * rating, stickers, colour swatches, and finally the listeners. The stock, sticker and swatch
 * sections each have their own try, so a failure in one is logged through capture and the rest of
 * the card still binds.
 */
package sg.torrodex.app.home.search.recent

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import analytics.PageType
import analytics.ShoppingTools
import sg.torrodex.app.R.id as ResourceIds
import app.log.capture
import app.util.AppUtils
import app.util.ViewUtils
import app.util.appendSquareImageParams
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import sg.torrodex.app.R
import sg.torrodex.app.common.config.GestureTouchListener
import sg.torrodex.app.common.data.StickerParcelable
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.common.data.entity.AlgoliaSearchResponse
import java.util.Collections
import java.util.Locale
import kotlin.math.roundToInt

/**
 * ViewHolder for product cards.
 * Binds product data and forwards clicks to the given listeners.
 */
class ProductCardViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Runs on every bind of this holder. All listeners except iRatingBarClicked are nullable, and
     * a null one means taps on that control do nothing. stockInfoSize switches the stock text
     * between bold at ts_10 and plain at ts_6. insideStore forces the add-to-cart button enabled.
     * currencyCodeLocaleList maps product.currency to the locale used to format both prices.
     * usedFor is only passed on to the add-to-cart callback. The with(itemView) receiver makes
     * findViewById, context and setOnTouchListener act on the card's root view.
     */
    fun bind(
        product: AlgoliaSearchResponse,
        itemClickListener: RecentSearchAdapter.ItemClickListener?,
        iSportsColorClicked: RecentSearchAdapter.ColorClickListener?,
        iSportsAddToCartClicked: RecentSearchAdapter.AddToCartListener?,
        iRatingBarClicked: RecentSearchAdapter.RatingBarClickListener,
        stockInfoSize: Boolean,
        usedFor: PageType?,
        shoppingToolsParams: ShoppingTools?,
        insideStore: Boolean,
        currencyCodeLocaleList: List<CountryData>?
    ): Unit = with(itemView) {
        // Hide the sold-out label first
        (findViewById<AppCompatTextView>(ResourceIds.txvOutOfStockLabel))?.visibility = View.GONE

        // Image
        findViewById<AppCompatImageView>(ResourceIds.imvProduct)?.let { imageView ->
            Glide.with(this)
                .load(product.smallUrl?.appendSquareImageParams())
                .placeholder(R.drawable.ic_placeholder_scan)
                .error(R.drawable.ic_placeholder_scan)
                .centerCrop()
                .into(imageView)
        }

        // Web label
        findViewById<AppCompatTextView>(ResourceIds.txvWebLabel)?.text = product.webLabel

        // Design for
        findViewById<AppCompatTextView>(ResourceIds.txvDesignFor)?.text = product.designFor

        // Price
        findViewById<AppCompatTextView>(ResourceIds.txvPrice)?.let { textView ->
            textView.text = AppUtils.formatPrice(
                product.price,
                AppUtils.parseLocale(
                    currencyCodeLocaleList?.find {
                        // The first CountryData whose currencyCode equals product.currency decides the
                        // locale. A null list or no match hands null to parseLocale.
                        it.currencyCode == product.currency
                    }?.currencyLocale
                )
            )
        }

        // Price before discount & discount
        if (product.percentDiscount > 0) {
            // Show: price struck-through, discount badge
            findViewById<AppCompatTextView>(ResourceIds.txvPriceBeforeDiscount)?.visibility = View.VISIBLE
            (findViewById<AppCompatTextView>(ResourceIds.txvPriceBeforeDiscount))?.let { textView ->
                findViewById<AppCompatTextView>(ResourceIds.txvPriceBeforeDiscount)?.paintFlags =
                    textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            // Uses the same locale lookup as the current price, so both prices are formatted with
            // the first CountryData whose currencyCode matches product.currency. The
            // strike-through flag above is OR'd in, so repeated binds leave it set once, and the
            // else branch hides the view without clearing that flag.
            findViewById<AppCompatTextView>(ResourceIds.txvPriceBeforeDiscount)?.text = AppUtils.formatPrice(
                product.priceBeforeDiscount,
                AppUtils.parseLocale(
                    currencyCodeLocaleList?.find {
                        it.currencyCode == product.currency
                    }?.currencyLocale
                )
            )

            // Example: a percentDiscount of 24.6 rounds to 25, and that number is joined directly
            // to the app_percentage_off_label string with no separator added here.
            findViewById<AppCompatTextView>(ResourceIds.txvDiscount)?.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(ResourceIds.txvDiscount)?.text =
                "${product.percentDiscount.roundToInt()}${context.getString(R.string.app_percentage_off_label)}"
        } else {
            // Hide and clear: struck-through price and discount badge
            findViewById<AppCompatTextView>(ResourceIds.txvPriceBeforeDiscount)?.text = ""
            findViewById<AppCompatTextView>(ResourceIds.txvDiscount)?.text = ""
            // The texts above are cleared as well as hidden, so a recycled card holds no earlier
            // prices. INVISIBLE rather than GONE keeps the space these two views take in the
            // layout.
            findViewById<AppCompatTextView>(ResourceIds.txvPriceBeforeDiscount)?.visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(ResourceIds.txvDiscount)?.visibility = View.INVISIBLE
        }

        // Stock info
        val stock = product.stock
        // Add to cart enable state
        findViewById<Button>(ResourceIds.btnaddToCart)?.isEnabled =
            if (insideStore) true else product.getHasStockToShowAddToCart()
        // Any exception in the stock section, such as a colour string that Color.parseColor cannot
        // read, ends the section and goes to capture. Rating and the later sections still run.
        try {
            // When display is false, only the stock row is hidden, and txvOutOfStockLabel stays
            // GONE from the first step of bind.
            if (stock.display) {
                // Stock text and color
                findViewById<AppCompatTextView>(ResourceIds.txvStock)?.let { txv ->
                    txv.typeface = if (stockInfoSize)
                        Typeface.DEFAULT_BOLD
                    else
                        Typeface.DEFAULT
                    // getDimension returns a value already scaled to pixels for the screen, so the
                    // size is applied as COMPLEX_UNIT_PX to avoid scaling it a second time.
                    txv.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        if (stockInfoSize) txv.resources.getDimension(R.dimen.ts_10)
                        else txv.resources.getDimension(R.dimen.ts_6)
                    )
                }
                // Check if out of stock
                if (stock.definition.equals("Sold out")) {
                    // Show SOLD OUT label, hide stock elements
                    findViewById<LinearLayout>(ResourceIds.lnrStock)?.visibility = View.INVISIBLE
                    // Only a definition exactly equal to "Sold out", case included, reaches this
                    // branch. Any other definition is shown as stock text. lnrStock keeps its
                    // space as INVISIBLE while the label shows.
                    findViewById<AppCompatTextView>(ResourceIds.txvOutOfStockLabel)?.visibility = View.VISIBLE
                } else {
                    // Hide SOLD OUT label, show stock info
                    findViewById<AppCompatTextView>(ResourceIds.txvOutOfStockLabel)?.visibility = View.INVISIBLE
                    findViewById<LinearLayout>(ResourceIds.lnrStock)?.visibility = View.VISIBLE
                    // Text and visibility are written before the colour is parsed. If parsing
                    // throws, the row stays visible with the new text and whatever colours it had
                    // before.
                    findViewById<AppCompatTextView>(ResourceIds.txvStock)?.text = stock.definition
                    // The colour is stripped of leading and trailing characters at or below a
                    // space, then lowercased before parsing. For example, " #1A8F3C\n" becomes
                    // "#1a8f3c".
                    findViewById<AppCompatTextView>(ResourceIds.txvStock)
                        ?.setTextColor(Color.parseColor(stock.color?.trim { it <= ' ' }?.lowercase()))
                    // The same cleaned colour string also fills the MaterialCardView dot beside
                    // the stock text.
                    findViewById<MaterialCardView>(ResourceIds.stockColor)
                        ?.setCardBackgroundColor(Color.parseColor(stock.color?.trim { it <= ' ' }?.lowercase()))
                }
            } else {
                // Hiding lnrStock alone leaves txvStock's text and colour from an earlier bind in
                // place, unseen.
                findViewById<LinearLayout>(ResourceIds.lnrStock)?.visibility = View.INVISIBLE
            }
        } catch (exception: Exception) {
            exception.capture()
        }

        // Rating
        if (product.rating > 0) {
            // Show rating bar and review count
            findViewById<AppCompatRatingBar>(ResourceIds.ratingBar)?.rating = product.rating
            // A rating of 0 or below counts as no rating, and the review count is shown only
            // together with a positive rating.
            findViewById<AppCompatRatingBar>(ResourceIds.ratingBar)?.visibility = View.VISIBLE
            // reviewCount is shown as its plain string form, with no label added here.
            findViewById<AppCompatTextView>(ResourceIds.txvReviewCount)?.text = "${product.reviewCount}"
            findViewById<AppCompatTextView>(ResourceIds.txvReviewCount)?.visibility = View.VISIBLE
            // The enabled state set here and in the else branch decides whether the click listener
            // attached after this if/else fires, since a disabled view does not deliver clicks
            // from touch.
            findViewById<RelativeLayout>(ResourceIds.rlyRating)?.isEnabled = true
        } else {
            // Hide rating bar and review count
            findViewById<AppCompatRatingBar>(ResourceIds.ratingBar)?.visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(ResourceIds.txvReviewCount)?.visibility = View.INVISIBLE
            findViewById<RelativeLayout>(ResourceIds.rlyRating)?.isEnabled = false
        }
        // Listeners are replaced on every bind, so each one captures the current product and shoppingToolsParams rather
        // than those of an earlier product shown in this holder.
        findViewById<RelativeLayout>(ResourceIds.rlyRating)?.setOnClickListener {
            // iRatingBarClicked is non-null, so this listener has no null or position check,
            // unlike the other three.
            iRatingBarClicked.onRatingClicked(product, shoppingToolsParams)
        }

        // Stickers
        try {
            findViewById<AppCompatTextView>(ResourceIds.txvBrand)?.text = product.brand
            // All five sticker slots, each an image view plus a text view, are hidden up front.
            // Any slot that no sticker claims in the loop below stays hidden for this product.
            findViewById<AppCompatImageView>(ResourceIds.imvStickerMerch)?.visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch)?.visibility = View.INVISIBLE
            findViewById<AppCompatImageView>(ResourceIds.imvStickerSpecial)?.visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(ResourceIds.txvStickerSpecial)?.visibility = View.INVISIBLE
            findViewById<AppCompatImageView>(ResourceIds.imvStickerOpeco)?.visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(ResourceIds.txvStickerOpeco)?.visibility = View.INVISIBLE
            findViewById<AppCompatImageView>(ResourceIds.imvStickerDelivery)?.visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(ResourceIds.txvStickerDelivery)?.visibility = View.INVISIBLE
            findViewById<AppCompatImageView>(ResourceIds.imvSticker1Special)?.visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(ResourceIds.txvSticker1Special)?.visibility = View.INVISIBLE
            // A null or empty sticker list skips the loop and leaves every slot hidden.
            if (!product.sticker.isNullOrEmpty()) {

                // One flag per slot. The first sticker of a type after the sort claims that type's
                // slot, and later stickers of the same type are skipped. The exception is SPECIAL,
                // whose second sticker fills the sticker1 slot.
                var isMerchEmpty = true
                var isSpecialEmpty = true
                var isOpecoEmpty = true
                var isSticker1Empty = true
                var isDeliveryEmpty = true

                // Collections.sort reorders product.sticker in place, so the model's own list stays
                // sorted after this bind. A single sticker needs no sort.
                if (product.sticker!!.size > 1) {
                    // Sort by sticker priority
                    Collections.sort(product.sticker, StickerParcelable.stickerPriority)
                }

                for (sticker in product.sticker!!) {
                    // Types other than MERCH, SPECIAL, OPECO and DELIVERY match no branch and are
                    // dropped. Example: a sorted list [SPECIAL a, MERCH b, SPECIAL c, SPECIAL d]
                    // puts a in the special slot, b in merch and c in sticker1, and shows d
                    // nowhere.
                    when (sticker.stickerType) {
                        "MERCH" -> if (isMerchEmpty) {
                            isMerchEmpty = false
                            // An image is used only when isUsePixelId is set and AppUtils.isBlank
                            // reports url as not blank. Otherwise the sticker is drawn as coloured
                            // text showing its name. Each other branch makes this same choice for
                            // its own slot.
                            if (sticker.isUsePixelId && !AppUtils.isBlank(sticker.url)) {
                                findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch)?.visibility = View.INVISIBLE
                                // The slot's text view is hidden so only the image shows, and
                                // Glide shows the scan placeholder until url loads.
                                findViewById<AppCompatImageView>(ResourceIds.imvStickerMerch)?.visibility = View.VISIBLE
                                findViewById<AppCompatImageView>(ResourceIds.imvStickerMerch)?.let { imvStickerMerch ->
                                    Glide.with(context)
                                        .load(sticker.url)
                                        .placeholder(R.drawable.ic_placeholder_scan)
                                        .into(imvStickerMerch)
                                }
                            } else {
                                // Both colours are stripped of surrounding whitespace and control
                                // characters, then passed through AppUtils.replaceIfContains with
                                // "##" and "#". A null colour skips all of this and stays null.
                                val backgroundColor = sticker.color
                                    ?.trim { it <= ' ' }
                                    ?.let { AppUtils.replaceIfContains("##", "#", it) }
                                val textColor = sticker.textColor
                                    ?.trim { it <= ' ' }
                                    ?.let { AppUtils.replaceIfContains("##", "#", it) }
                                findViewById<AppCompatImageView>(ResourceIds.imvStickerMerch)?.visibility = View.INVISIBLE
                                if (backgroundColor != null) {
                                    findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch)?.let { txvStickerMerch ->
                                        ViewUtils.setStickerBackgroundColor(txvStickerMerch, backgroundColor)
                                    }
                                }
                                // With a null text colour nothing is set, so the text view keeps
                                // its current colour, which may come from an earlier product bound
                                // to this recycled holder.
                                if (textColor != null) {
                                    findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch)
                                        ?.setTextColor(Color.parseColor(textColor.lowercase(Locale.getDefault())))
                                }
                                // Name and visibility are set last. If the text colour fails to
                                // parse, this slot stays hidden from the reset at the top of the
                                // section.
                                findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch)?.text = sticker.name
                                findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch)?.visibility = View.VISIBLE
                            }
                        }

                        "SPECIAL" -> if (isSpecialEmpty) {
                            // The first SPECIAL sticker is drawn here on the special views,
                            // exactly as MERCH is drawn on its own views.
                            isSpecialEmpty = false
                            if (sticker.isUsePixelId && !AppUtils.isBlank(sticker.url)) {
                                findViewById<AppCompatTextView>(ResourceIds.txvStickerSpecial)?.visibility = View.INVISIBLE
                                findViewById<AppCompatImageView>(ResourceIds.imvStickerSpecial)?.visibility = View.VISIBLE
                                findViewById<AppCompatImageView>(ResourceIds.imvStickerSpecial)?.let { imvStickerSpecial ->
                                    Glide.with(context)
                                        .load(sticker.url)
                                        .placeholder(R.drawable.ic_placeholder_scan)
                                        .into(imvStickerSpecial)
                                }
                            } else {
                                val backgroundColor = sticker.color
                                    ?.trim { it <= ' ' }
                                    ?.let { AppUtils.replaceIfContains("##", "#", it) }
                                val textColor = sticker.textColor
                                    ?.trim { it <= ' ' }
                                    ?.let { AppUtils.replaceIfContains("##", "#", it) }
                                findViewById<AppCompatImageView>(ResourceIds.imvStickerSpecial)?.visibility = View.INVISIBLE
                                if (backgroundColor != null) {
                                    findViewById<AppCompatTextView>(ResourceIds.txvStickerSpecial)?.let { txvStickerSpecial ->
                                        ViewUtils.setStickerBackgroundColor(txvStickerSpecial, backgroundColor)
                                    }
                                }
                                if (textColor != null) {
                                    findViewById<AppCompatTextView>(ResourceIds.txvStickerSpecial)
                                        ?.setTextColor(Color.parseColor(textColor.lowercase(Locale.getDefault())))
                                }
                                findViewById<AppCompatTextView>(ResourceIds.txvStickerSpecial)?.text = sticker.name
                                findViewById<AppCompatTextView>(ResourceIds.txvStickerSpecial)?.visibility = View.VISIBLE
                            }
                        } else if (isSticker1Empty) {
                            // Second special sticker goes to its own slot
                            isSticker1Empty = false
                            // Drawn the same way as the first special sticker, but on the sticker1
                            // views. A third SPECIAL finds both flags cleared and is skipped.
                            if (sticker.isUsePixelId && !AppUtils.isBlank(sticker.url)) {
                                findViewById<AppCompatTextView>(ResourceIds.txvSticker1Special)?.visibility = View.INVISIBLE
                                findViewById<AppCompatImageView>(ResourceIds.imvSticker1Special)?.visibility = View.VISIBLE
                                findViewById<AppCompatImageView>(ResourceIds.imvSticker1Special)?.let { imvSticker1Special ->
                                    Glide.with(context)
                                        .load(sticker.url)
                                        .placeholder(R.drawable.ic_placeholder_scan)
                                        .into(imvSticker1Special)
                                }
                            } else {
                                val backgroundColor = sticker.color
                                    ?.trim { it <= ' ' }
                                    ?.let { AppUtils.replaceIfContains("##", "#", it) }
                                val textColor = sticker.textColor
                                    ?.trim { it <= ' ' }
                                    ?.let { AppUtils.replaceIfContains("##", "#", it) }
                                findViewById<AppCompatImageView>(ResourceIds.imvSticker1Special)?.visibility = View.INVISIBLE
                                if (backgroundColor != null) {
                                    findViewById<AppCompatTextView>(ResourceIds.txvSticker1Special)?.let { txvSticker1Special ->
                                        ViewUtils.setStickerBackgroundColor(txvSticker1Special, backgroundColor)
                                    }
                                }
                                if (textColor != null) {
                                    findViewById<AppCompatTextView>(ResourceIds.txvSticker1Special)
                                        ?.setTextColor(Color.parseColor(textColor.lowercase()))
                                }
                                findViewById<AppCompatTextView>(ResourceIds.txvSticker1Special)?.text = sticker.name
                                findViewById<AppCompatTextView>(ResourceIds.txvSticker1Special)?.visibility = View.VISIBLE
                            }
                        }

                        "OPECO" -> if (isOpecoEmpty) {
                            // Drawn the same way as MERCH, on the opeco views. Any later OPECO
                            // stickers are skipped.
                            isOpecoEmpty = false
                            if (sticker.isUsePixelId && !AppUtils.isBlank(sticker.url)) {
                                findViewById<AppCompatTextView>(ResourceIds.txvStickerOpeco)?.visibility = View.INVISIBLE
                                findViewById<AppCompatImageView>(ResourceIds.imvStickerOpeco)?.visibility = View.VISIBLE
                                findViewById<AppCompatImageView>(ResourceIds.imvStickerOpeco)?.let { imvStickerOpeco ->
                                    Glide.with(context)
                                        .load(sticker.url)
                                        .placeholder(R.drawable.ic_placeholder_scan)
                                        .into(imvStickerOpeco)
                                }
                            } else {
                                val backgroundColor = sticker.color
                                    ?.trim { it <= ' ' }
                                    ?.let { AppUtils.replaceIfContains("##", "#", it) }
                                val textColor = sticker.textColor
                                    ?.trim { it <= ' ' }
                                    ?.let { AppUtils.replaceIfContains("##", "#", it) }
                                findViewById<AppCompatImageView>(ResourceIds.imvStickerOpeco)?.visibility = View.INVISIBLE
                                if (backgroundColor != null) {
                                    findViewById<AppCompatTextView>(ResourceIds.txvStickerOpeco)?.let { txvStickerOpeco ->
                                        ViewUtils.setStickerBackgroundColor(txvStickerOpeco, backgroundColor)
                                    }
                                }
                                if (textColor != null) {
                                    findViewById<AppCompatTextView>(ResourceIds.txvStickerOpeco)
                                        ?.setTextColor(Color.parseColor(textColor.lowercase(Locale.getDefault())))
                                }
                                findViewById<AppCompatTextView>(ResourceIds.txvStickerOpeco)?.text = sticker.name
                                findViewById<AppCompatTextView>(ResourceIds.txvStickerOpeco)?.visibility = View.VISIBLE
                            }
                        }

                        "DELIVERY" -> if (isDeliveryEmpty) {
                            // Drawn the same way as MERCH, on the delivery views. Any later
                            // DELIVERY stickers are skipped.
                            isDeliveryEmpty = false
                            if (sticker.isUsePixelId && !AppUtils.isBlank(sticker.url)) {
                                findViewById<AppCompatTextView>(ResourceIds.txvStickerDelivery)?.visibility = View.INVISIBLE
                                findViewById<AppCompatImageView>(ResourceIds.imvStickerDelivery)?.visibility = View.VISIBLE
                                findViewById<AppCompatImageView>(ResourceIds.imvStickerDelivery)?.let { imvStickerDelivery ->
                                    Glide.with(context)
                                        .load(sticker.url)
                                        .placeholder(R.drawable.ic_placeholder_scan)
                                        .into(imvStickerDelivery)
                                }
                            } else {
                                val backgroundColor = sticker.color
                                    ?.trim { it <= ' ' }
                                    ?.let { AppUtils.replaceIfContains("##", "#", it) }
                                val textColor = sticker.textColor
                                    ?.trim { it <= ' ' }
                                    ?.let { AppUtils.replaceIfContains("##", "#", it) }
                                findViewById<AppCompatImageView>(ResourceIds.imvStickerDelivery)?.visibility = View.INVISIBLE
                                if (backgroundColor != null) {
                                    findViewById<AppCompatTextView>(ResourceIds.txvStickerDelivery)?.let { txvStickerDelivery ->
                                        ViewUtils.setStickerBackgroundColor(txvStickerDelivery, backgroundColor)
                                    }
                                }
                                if (textColor != null) {
                                    findViewById<AppCompatTextView>(ResourceIds.txvStickerDelivery)
                                        ?.setTextColor(Color.parseColor(textColor.lowercase()))
                                }
                                findViewById<AppCompatTextView>(ResourceIds.txvStickerDelivery)?.text = sticker.name
                                findViewById<AppCompatTextView>(ResourceIds.txvStickerDelivery)?.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // Any exception in the sticker code is caught here. Sticker slots not reached before it
            // stay hidden from the reset above.
            ex.capture()
        }

        // Other colour models
        val otherModels = product.otherModels ?: emptyList()
        // Swatch colours go through Color.parseColor. One unreadable modelColor ends this section
        // at that swatch, leaving earlier swatches coloured and the extra badge and lnrModelColor
        // visibility unwritten for this bind.
        try {
            if (otherModels.isNotEmpty()) {
                val otherModelsCount = otherModels.size
                // Example: 5 other models give extra = 2, so three swatches show with a "+2"
                // badge. With 3 or fewer models, extra is 0 and the badge is hidden.
                val extra = if ((product.otherModels?.size ?: 0) > 3) otherModels.size - 3 else 0
                // Hide all card views first
                findViewById<MaterialCardView>(ResourceIds.model0Color)?.visibility = View.GONE
                findViewById<MaterialCardView>(ResourceIds.model1Color)?.visibility = View.GONE
                findViewById<MaterialCardView>(ResourceIds.model2Color)?.visibility = View.GONE
                // Show and colour according to count
                when (otherModelsCount) {
                    // Exactly one model shows only the first swatch, coloured with the same
                    // trim-and-lowercase cleaning used for the stock colour.
                    1 -> {
                        findViewById<MaterialCardView>(ResourceIds.model0Color)?.visibility = View.VISIBLE
                        findViewById<MaterialCardView>(ResourceIds.model0Color)
                            ?.setCardBackgroundColor(Color.parseColor(otherModels[0].modelColor?.trim { it <= ' ' }?.lowercase()))
                    }
                    2 -> {
                        findViewById<MaterialCardView>(ResourceIds.model0Color)?.visibility = View.VISIBLE
                        findViewById<MaterialCardView>(ResourceIds.model0Color)
                            ?.setCardBackgroundColor(Color.parseColor(otherModels[0].modelColor?.trim { it <= ' ' }?.lowercase()))
                        findViewById<MaterialCardView>(ResourceIds.model1Color)?.visibility = View.VISIBLE
                        findViewById<MaterialCardView>(ResourceIds.model1Color)
                            ?.setCardBackgroundColor(Color.parseColor(otherModels[1].modelColor?.trim { it <= ' ' }?.lowercase()))
                    }
                    else -> {
                        // Three or more models fill all three swatches from the first three
                        // entries. Any models beyond those are counted only in the extra badge.
                        findViewById<MaterialCardView>(ResourceIds.model0Color)?.visibility = View.VISIBLE
                        findViewById<MaterialCardView>(ResourceIds.model0Color)
                            ?.setCardBackgroundColor(Color.parseColor(otherModels[0].modelColor?.trim { it <= ' ' }?.lowercase()))
                        findViewById<MaterialCardView>(ResourceIds.model1Color)?.visibility = View.VISIBLE
                        findViewById<MaterialCardView>(ResourceIds.model1Color)
                            ?.setCardBackgroundColor(Color.parseColor(otherModels[1].modelColor?.trim { it <= ' ' }?.lowercase()))
                        findViewById<MaterialCardView>(ResourceIds.model2Color)?.visibility = View.VISIBLE
                        findViewById<MaterialCardView>(ResourceIds.model2Color)
                            ?.setCardBackgroundColor(Color.parseColor(otherModels[2].modelColor?.trim { it <= ' ' }?.lowercase()))
                    }
                }
                // Extra badge
                if (extra > 0) {
                    findViewById<AppCompatTextView>(ResourceIds.txvModelExtra)?.text = "+$extra"
                    findViewById<AppCompatTextView>(ResourceIds.txvModelExtra)?.visibility = View.VISIBLE
                } else {
                    // Cleared and set to GONE so a recycled card does not keep an earlier
                    // product's count.
                    findViewById<AppCompatTextView>(ResourceIds.txvModelExtra)?.text = ""
                    findViewById<AppCompatTextView>(ResourceIds.txvModelExtra)?.visibility = View.GONE
                }
                findViewById<LinearLayout>(ResourceIds.lnrModelColor)?.visibility = View.VISIBLE
            } else {
                // With no other models, the row is INVISIBLE and keeps its space. The swatches
                // inside it are left as an earlier bind set them.
                findViewById<LinearLayout>(ResourceIds.lnrModelColor)?.visibility = View.INVISIBLE
            }
        } catch (ex: Exception) {
            ex.capture()
        }

        // setOnTouchListener replaces the previous listener on the root view, so the product and
        // callbacks captured here belong to this bind. Item taps are reported only from the
        // onSingleTap override.
        setOnTouchListener(object : GestureTouchListener(context) {
            override fun onSingleTap() {
                // The superclass handler runs before the item callback is considered.
                super.onSingleTap()
                // The position is read at tap time, so it reflects any moves since binding.
                // RecyclerView reports NO_POSITION (-1) when the holder has no current position,
                // and such taps are dropped.
                val position = adapterPosition
                if (itemClickListener != null && position > -1L) {
                    itemClickListener.onItemClicked(product, position, shoppingToolsParams)
                }
            }
        })

        // Other models click
        findViewById<LinearLayout>(ResourceIds.lnrModelColor)?.setOnClickListener {
            // Colour-row taps use the same null and position guard as item taps, but the position
            // is not passed on to onColorClicked.
            val position = adapterPosition
            if (iSportsColorClicked != null && position > -1L) {
                iSportsColorClicked.onColorClicked(product, shoppingToolsParams)
            }
        }

        // The button's enabled state was set earlier in bind from insideStore and stock. This
        // callback receives the product, its current position, usedFor and shoppingToolsParams.
        findViewById<Button>(ResourceIds.btnaddToCart)?.setOnClickListener {
            val position = adapterPosition
            if (iSportsAddToCartClicked != null && position > -1L) {
                iSportsAddToCartClicked.onAddToCart(product, position, usedFor, shoppingToolsParams)
            }
        }
    }

    /**
     * The constructor is private, so holders are built through create.
     */
    companion object Factory {
        fun create(parent: ViewGroup): ProductCardViewHolder {
            // Inflating against the parent with attachToRoot false gives the card the parent's
            // layout params and leaves adding the view to RecyclerView.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_product_card, parent, false)
            return ProductCardViewHolder(view)
        }
    }
}
