/*
 * Binds one product search result to a reused product card in a RecyclerView. The companion's
 * create inflates the card layout, and bind then fills the image, labels, price, discount,
 * stickers, stock, colour swatches and rating, and wires the click callbacks. No state is kept
 * outside the views of itemView, so bind resets the visibility of stickers, discount, stock,
 * swatches and rating before setting them for the new model. Prices use the locale of the
 * CountryData whose currency code matches the product's currency. Each callback reads
 * adapterPosition when the click happens and passes the model captured by the latest bind to its
 * nullable listener.
 */
package sg.torrodex.app.home.sportCategory

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.log.capture
import app.util.AppUtils
import app.util.ViewUtils
import app.util.appendSquareImageParams
import app.util.reportError
import analytics.PageType
import analytics.ShoppingTools
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import java.util.Collections
import kotlin.math.roundToInt
import sg.torrodex.app.R
import sg.torrodex.app.common.config.GestureTouchListener
import sg.torrodex.app.common.data.StickerParcelable as Sticker
import sg.torrodex.app.common.data.dto.algolia.AlgoliaProductResponse
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import logging.Logger

/**
 * The constructor is private, so holders are made only through create, which always supplies a
 * view inflated from item_product_card; bind's findViewById lookups rely on that layout's ids.
 */
class SportProductViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun create(parent: ViewGroup): SportProductViewHolder {
            // attachToRoot is false because RecyclerView attaches the item view itself; passing
            // parent still lets the card's layout params resolve against the list.
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_product_card, parent, false)
            return SportProductViewHolder(view)
        }
    }

    /**
     * Must be called on every bind, including reuse of a recycled holder, because each section
     * hides or resets views a previous product may have shown. The listeners are nullable and are
     * only invoked through safe calls, so passing null turns that interaction into a no-op.
     * insideStore switches off the stock display and always enables add-to-cart. stockInfoSize
     * picks the bold, larger stock text. usedFor and shoppingTools are only forwarded to the
     * callbacks.
     */
    fun bind(
        modelData: AlgoliaProductResponse,
        sportsDetailItemListener: ProductBannerAdapter.ISportsDetailItemListener?,
        iSportsColorClicked: ProductBannerAdapter.ISportsColorListener?,
        iSportsRatingClicked: ProductBannerAdapter.ISportsRatingListener?,
        iSportsAddToCartClicked: ProductBannerAdapter.ISportsAddToCartListener?,
        insideStore: Boolean,
        stockInfoSize: Boolean,
        usedFor: PageType?,
        shoppingTools: ShoppingTools?,
        currencyCodeLocaleList: List<CountryData>?
    ) {
        // Every lookup below runs against this card's itemView, so the ids must exist in
        // item_product_card. Most lookups use safe calls and simply skip a missing view.
        with(itemView) {
            // The placeholder is drawn until the image loads, and it is also drawn when smallUrl
            // is null, since the safe call then hands Glide a null model.
            Glide.with(context)
                .load(modelData.smallUrl?.appendSquareImageParams())
                .placeholder(R.drawable.ic_placeholder_scan)
                .into(findViewById<AppCompatImageView>(ResourceIds.imgProduct))
            findViewById<AppCompatTextView>(ResourceIds.txvWebLabel)?.text = modelData.webLabel
            // The sub label is hidden on every bind and is never shown again in this method.
            findViewById<AppCompatTextView>(ResourceIds.txvSubLabel)?.visibility = View.GONE
            findViewById<AppCompatTextView>(ResourceIds.txvBrand)?.text = modelData.brand
            // Sold-out starts hidden here and is only shown again by the stock section further
            // down, outside a store, when the stock definition is "Sold out".
            findViewById<AppCompatTextView>(ResourceIds.txvSoldOut)?.visibility = View.GONE
            // When price is zero or negative, the price text is cleared and the stickers and
            // discount block are hidden.
            if (modelData.price > 0) {
                // Takes the first CountryData whose currencyCode equals the product's currency. A
                // null list or no match leaves currencyLocal null, and that null is passed on to
                // AppUtils.parseLocale as is.
                val currencyLocal = currencyCodeLocaleList?.find {
                    it?.currencyCode == modelData.currency
                }?.currencyLocale

                findViewById<AppCompatTextView>(ResourceIds.txvPrice)?.apply {
                    val tempAppUtils = AppUtils
                    text = tempAppUtils.formatPrice(
                        modelData.price,
                        tempAppUtils.parseLocale(
                            currencyLocal
                        )
                    )
                }
                // The try wraps the reset and the whole sticker loop. If a null pointer or an
                // unparsable colour is thrown for one sticker, the stickers after it in the sorted
                // order are not drawn, while the slots already set keep their state.
                try {
                    // Every sticker slot is first made INVISIBLE, not GONE, so a recycled card
                    // drops the previous product's stickers while the slots keep their space in
                    // the layout.
                    findViewById<AppCompatImageView>(ResourceIds.imgStickerMerch)?.visibility = View.INVISIBLE
                    findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch)?.visibility = View.INVISIBLE
                    findViewById<AppCompatImageView>(ResourceIds.imgStickerOpeco)?.visibility = View.INVISIBLE
                    findViewById<AppCompatTextView>(ResourceIds.txvStickerOpeco)?.visibility = View.INVISIBLE
                    findViewById<AppCompatImageView>(ResourceIds.imgStickerSpecial)?.visibility = View.INVISIBLE
                    findViewById<AppCompatTextView>(ResourceIds.txvStickerSpecial)?.visibility = View.INVISIBLE
                    findViewById<AppCompatImageView>(ResourceIds.imgSticker1Special)?.visibility = View.INVISIBLE
                    findViewById<AppCompatTextView>(ResourceIds.txvSticker1Special)?.visibility = View.INVISIBLE
                    findViewById<AppCompatImageView>(ResourceIds.imgStickerDelivery)?.visibility = View.INVISIBLE
                    findViewById<AppCompatTextView>(ResourceIds.txvStickerDelivery)?.visibility = View.INVISIBLE
                    // Only the first sticker of each type in priority order fills a slot, and
                    // SPECIAL has two slots. For example, the sorted list [SPECIAL a, MERCH b,
                    // SPECIAL c, SPECIAL d, OPECO e] puts a in the Special slot, b in Merch, c in
                    // the second Special slot and e in Opeco, while d is dropped.
                    if (modelData.sticker.isNotEmpty()) {
                        var checkSpecial = false
                        var checkMerch = false
                        var checkOpeco = false
                        var checkDelivery = false
                        var checkAlternativeSpecial = false
                        // Collections.sort reorders the model's own sticker list in place with the
                        // stickerPriority comparator, so the list stays in that order after bind
                        // returns.
                        Collections.sort(modelData.sticker, Sticker.stickerPriority)
                        for (sticker in modelData.sticker) {
                            // Any stickerType other than these four strings matches no branch and
                            // is ignored; the comparison is exact and case-sensitive.
                            when (sticker.stickerType) {
                                "SPECIAL" -> {
                                    if (!checkSpecial) {
                                        checkSpecial = true
                                        // A sticker is drawn from its image when isUsePixelId is
                                        // set and url is not blank. In that case the text view of
                                        // the slot is hidden and the image view is shown and
                                        // loaded with the url. Otherwise it is drawn as coloured
                                        // text from name, color and textColor.
                                        if (sticker.isUsePixelId && !AppUtils.isBlank(sticker.url)) {
                                            findViewById<AppCompatTextView>(ResourceIds.txvStickerSpecial)?.visibility = View.INVISIBLE
                                            findViewById<AppCompatImageView>(ResourceIds.imgStickerSpecial)?.visibility = View.VISIBLE
                                            Glide.with(context).load(sticker.url).placeholder(R.drawable.ic_placeholder_scan).into(findViewById<AppCompatImageView>(ResourceIds.imgStickerSpecial)!!)
                                        } else {
                                            // Both colours are trimmed and then passed through
                                            // AppUtils.replaceIfContains with "##" and "#". A null
                                            // color or textColor leaves the matching variable
                                            // null, so the background or text colour left from an
                                            // earlier bind of this view is not changed.
                                            var colorSticker: String? = null
                                            sticker.color?.trim()?.let {
                                                colorSticker = AppUtils.replaceIfContains("##", "#", it)
                                            }

                                            var colorText: String? = null
                                            sticker.textColor?.trim()?.let {
                                                colorText = AppUtils.replaceIfContains("##", "#", it)
                                            }

                                            findViewById<AppCompatImageView>(ResourceIds.imgStickerSpecial)?.visibility = View.INVISIBLE
                                            colorSticker?.let { color -> findViewById<AppCompatTextView>(ResourceIds.txvStickerSpecial)?.let { ViewUtils.applyBackgroundColor(it, color) } }
                                            // Only the text colour is lowercased before
                                            // Color.parseColor. An unrecognised value throws
                                            // IllegalArgumentException, which the catch below
                                            // records.
                                            colorText?.let { findViewById<AppCompatTextView>(ResourceIds.txvStickerSpecial)?.setTextColor(Color.parseColor(it.lowercase())) }
                                            findViewById<AppCompatTextView>(ResourceIds.txvStickerSpecial)?.text = sticker.name
                                            findViewById<AppCompatTextView>(ResourceIds.txvStickerSpecial)?.visibility = View.VISIBLE
                                        }
                                    } else if (!checkAlternativeSpecial) {
                                        checkAlternativeSpecial = true
                                        if (sticker.isUsePixelId && !AppUtils.isBlank(sticker.url)) {
                                            findViewById<AppCompatTextView>(ResourceIds.txvSticker1Special)?.visibility = View.INVISIBLE
                                            findViewById<AppCompatImageView>(ResourceIds.imgSticker1Special)?.visibility = View.VISIBLE
                                            Glide.with(context).load(sticker.url).placeholder(R.drawable.ic_placeholder_scan).into(findViewById<AppCompatImageView>(ResourceIds.imgSticker1Special)!!)
                                        } else {
                                            var colorSticker: String? = null
                                            sticker.color?.trim()?.let {
                                                colorSticker = AppUtils.replaceIfContains("##", "#", it)
                                            }

                                            var colorText: String? = null
                                            sticker.textColor?.trim()?.let {
                                                colorText = AppUtils.replaceIfContains("##", "#", it)
                                            }

                                            findViewById<AppCompatImageView>(ResourceIds.imgSticker1Special)?.visibility = View.INVISIBLE
                                            colorSticker?.let { color -> findViewById<AppCompatTextView>(ResourceIds.txvSticker1Special)?.let { ViewUtils.applyBackgroundColor(it, color) } }
                                            colorText?.let { findViewById<AppCompatTextView>(ResourceIds.txvSticker1Special)?.setTextColor(Color.parseColor(it.lowercase())) }
                                            findViewById<AppCompatTextView>(ResourceIds.txvSticker1Special)?.text = sticker.name
                                            findViewById<AppCompatTextView>(ResourceIds.txvSticker1Special)?.visibility = View.VISIBLE
                                        }
                                    }
                                }
                                "MERCH" -> {
                                    // MERCH, OPECO and DELIVERY each have one slot guarded by
                                    // their flag, so only the first sticker of that type in
                                    // priority order is drawn.
                                    if (!checkMerch) {
                                        checkMerch = true
                                        if (sticker.isUsePixelId && !AppUtils.isBlank(sticker.url)) {
                                            findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch)?.visibility = View.INVISIBLE
                                            findViewById<AppCompatImageView>(ResourceIds.imgStickerMerch)?.visibility = View.VISIBLE
                                            Glide.with(context).load(sticker.url).placeholder(R.drawable.ic_placeholder_scan).into(findViewById<AppCompatImageView>(ResourceIds.imgStickerMerch)!!)
                                        } else {
                                            var colorSticker: String? = null
                                            sticker.color?.trim()?.let {
                                                colorSticker = AppUtils.replaceIfContains("##", "#", it)
                                            }

                                            var colorText: String? = null
                                            sticker.textColor?.trim()?.let {
                                                colorText = AppUtils.replaceIfContains("##", "#", it)
                                            }

                                            findViewById<AppCompatImageView>(ResourceIds.imgStickerMerch)?.visibility = View.INVISIBLE
                                            colorSticker?.let { color -> findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch)?.let { ViewUtils.applyBackgroundColor(it, color) } }
                                            colorText?.let { findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch)?.setTextColor(Color.parseColor(it.lowercase())) }
                                            findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch)?.text = sticker.name
                                            findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch)?.visibility = View.VISIBLE
                                        }
                                    }
                                }
                                "OPECO" -> {
                                    // Same image-or-text rule as the MERCH slot, applied to the
                                    // Opeco views.
                                    if (!checkOpeco) {
                                        checkOpeco = true
                                        if (sticker.isUsePixelId && !AppUtils.isBlank(sticker.url)) {
                                            findViewById<AppCompatTextView>(ResourceIds.txvStickerOpeco)?.visibility = View.INVISIBLE
                                            findViewById<AppCompatImageView>(ResourceIds.imgStickerOpeco)?.visibility = View.VISIBLE
                                            Glide.with(context).load(sticker.url).placeholder(R.drawable.ic_placeholder_scan).into(findViewById<AppCompatImageView>(ResourceIds.imgStickerOpeco)!!)
                                        } else {
                                            var colorSticker: String? = null
                                            sticker.color?.trim()?.let {
                                                colorSticker = AppUtils.replaceIfContains("##", "#", it)
                                            }

                                            var colorText: String? = null
                                            sticker.textColor?.trim()?.let {
                                                colorText = AppUtils.replaceIfContains("##", "#", it)
                                            }
                                            findViewById<AppCompatImageView>(ResourceIds.imgStickerOpeco)?.visibility = View.INVISIBLE
                                            colorSticker?.let { color -> findViewById<AppCompatTextView>(ResourceIds.txvStickerOpeco)?.let { ViewUtils.applyBackgroundColor(it, color) } }
                                            colorText?.let { findViewById<AppCompatTextView>(ResourceIds.txvStickerOpeco)?.setTextColor(Color.parseColor(it.lowercase())) }

                                            findViewById<AppCompatTextView>(ResourceIds.txvStickerOpeco)?.text = sticker.name
                                            findViewById<AppCompatTextView>(ResourceIds.txvStickerOpeco)?.visibility = View.VISIBLE
                                        }
                                    }
                                }
                                "DELIVERY" -> {
                                    // Same image-or-text rule as the MERCH slot, applied to the
                                    // Delivery views.
                                    if (!checkDelivery) {
                                        checkDelivery = true
                                        if (sticker.isUsePixelId && !AppUtils.isBlank(sticker.url)) {
                                            findViewById<AppCompatTextView>(ResourceIds.txvStickerDelivery)?.visibility = View.INVISIBLE
                                            findViewById<AppCompatImageView>(ResourceIds.imgStickerDelivery)?.visibility = View.VISIBLE
                                            Glide.with(context).load(sticker.url).placeholder(R.drawable.ic_placeholder_scan).into(findViewById<AppCompatImageView>(ResourceIds.imgStickerDelivery)!!)
                                        } else {
                                            var colorSticker: String? = null
                                            sticker.color?.trim()?.let {
                                                colorSticker = AppUtils.replaceIfContains("##", "#", it)
                                            }

                                            var colorText: String? = null
                                            sticker.textColor?.trim()?.let {
                                                colorText = AppUtils.replaceIfContains("##", "#", it)
                                            }
                                            findViewById<AppCompatImageView>(ResourceIds.imgStickerDelivery)?.visibility = View.INVISIBLE
                                            colorSticker?.let { color -> findViewById<AppCompatTextView>(ResourceIds.txvStickerDelivery)?.let { ViewUtils.applyBackgroundColor(it, color) } }
                                            colorText?.let { findViewById<AppCompatTextView>(ResourceIds.txvStickerDelivery)?.setTextColor(Color.parseColor(it.lowercase())) }

                                            findViewById<AppCompatTextView>(ResourceIds.txvStickerDelivery)?.text = sticker.name
                                            findViewById<AppCompatTextView>(ResourceIds.txvStickerDelivery)?.visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: NullPointerException) {
                    // Failures from the sticker block are passed to capture, so the rest of the
                    // card, including the discount block below, still binds.
                    capture(e)
                } catch (e: IllegalArgumentException) {
                    capture(e)
                }
                // The discount row is shown only when percentDiscount is positive. The locale
                // lookup is repeated here with the same first-match rule as the current price.
                if (modelData.percentDiscount > 0) {
                    val currencyLocal = currencyCodeLocaleList?.find {
                        it?.currencyCode == modelData.currency
                    }?.currencyLocale
                    findViewById<AppCompatTextView>(ResourceIds.txvPriceBeforeDiscount)?.apply {
                        val tempAppUtils = AppUtils
                        text = tempAppUtils.formatPrice(
                            modelData.priceBeforeDiscount,
                            tempAppUtils.parseLocale(
                                currencyLocal
                            )
                        )
                    }
                    // The strike-through flag is ORed into the existing paint flags, so other
                    // flags stay set. The flag is never cleared, but this text only shows inside
                    // layoutDiscount, which is visible only on this branch.
                    findViewById<AppCompatTextView>(ResourceIds.txvPriceBeforeDiscount)?.paintFlags =
                        findViewById<AppCompatTextView>(ResourceIds.txvPriceBeforeDiscount)?.paintFlags
                            ?.or(Paint.STRIKE_THRU_TEXT_FLAG) ?: 0
                    if (modelData.percentDiscount > 0) {
                        // roundToInt rounds to the nearest whole number before the localized label
                        // is appended, so 24.6 is shown as "25" followed by the label.
                        findViewById<AppCompatTextView>(ResourceIds.txvDiscountPercentage)?.text = modelData.percentDiscount.roundToInt()
                            .toString() + context.getString(R.string.app_percentage_off_label)
                    } else {
                        findViewById<AppCompatTextView>(ResourceIds.txvDiscountPercentage)?.text = ""
                    }
                    findViewById<LinearLayout>(ResourceIds.layoutDiscount)?.visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(ResourceIds.layoutDiscount)?.visibility = View.GONE
                }
            } else {
                // With a price of zero or less, the same ten sticker views reset above are hidden
                // here too, because the reset inside the positive branch does not run on this
                // path.
                findViewById<AppCompatTextView>(ResourceIds.txvPrice)?.text = ""
                findViewById<AppCompatImageView>(ResourceIds.imgStickerMerch)?.visibility = View.INVISIBLE
                findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch)?.visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(ResourceIds.imgStickerOpeco)?.visibility = View.INVISIBLE
                findViewById<AppCompatTextView>(ResourceIds.txvStickerOpeco)?.visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(ResourceIds.imgStickerSpecial)?.visibility = View.INVISIBLE
                findViewById<AppCompatTextView>(ResourceIds.txvStickerSpecial)?.visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(ResourceIds.imgSticker1Special)?.visibility = View.INVISIBLE
                findViewById<AppCompatTextView>(ResourceIds.txvSticker1Special)?.visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(ResourceIds.imgStickerDelivery)?.visibility = View.INVISIBLE
                findViewById<AppCompatTextView>(ResourceIds.txvStickerDelivery)?.visibility = View.INVISIBLE
                findViewById<LinearLayout>(ResourceIds.layoutDiscount)?.visibility = View.GONE
            }
            // Inside a store, add-to-cart is always enabled and the stock row stays hidden,
            // whatever the model's stock says.
            if (insideStore) {
                findViewById<Button>(ResourceIds.btnAddToCart)?.isEnabled = true
                findViewById<LinearLayout>(ResourceIds.layoutStock)?.visibility = View.INVISIBLE
            } else {
                // Outside a store, add-to-cart is enabled only when the model reports
                // hasStockToShowAddToCart.
                findViewById<Button>(ResourceIds.btnAddToCart)?.isEnabled = insideStore || modelData.hasStockToShowAddToCart
                val stock = modelData.stock
                // Stock is shown only when a stock object exists and its isDisplay flag is set;
                // otherwise the stock row is hidden.
                if (null != stock && stock.isDisplay) {
                    findViewById<AppCompatTextView>(ResourceIds.txvStock)?.let {
                        it.typeface =
                            if (stockInfoSize) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                        // getDimension returns pixels that are already scaled for the display, so
                        // the size is set in COMPLEX_UNIT_PX to keep it from being scaled a second
                        // time. ts_10 is used with the bold face and ts_6 with the default face.
                        it.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            if (stockInfoSize) {
                                it.resources.getDimension(R.dimen.ts_10)
                            } else {
                                it.resources.getDimension(
                                    R.dimen.ts_6
                                )
                            }

                        )
                    }
                    // The definition is compared exactly with "Sold out". On a match, the sold-out
                    // label replaces the stock row; any other definition is shown as the stock
                    // text.
                    if (stock.definition == "Sold out") {
                        findViewById<LinearLayout>(ResourceIds.layoutStock)?.visibility = View.INVISIBLE
                        findViewById<AppCompatTextView>(ResourceIds.txvSoldOut)?.visibility = View.VISIBLE
                    } else {
                        findViewById<AppCompatTextView>(ResourceIds.txvSoldOut)?.visibility = View.INVISIBLE
                        findViewById<LinearLayout>(ResourceIds.layoutStock)?.visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(ResourceIds.txvStock)?.text = stock.definition
                        // A null or unparsable stock colour is only printed and reported. The
                        // stock text and row visibility set just before it stay in place.
                        try {
                            findViewById<AppCompatTextView>(ResourceIds.txvStock)
                                ?.setTextColor(Color.parseColor(stock.color?.trim()?.lowercase()))
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            ex.reportError()
                        }
                    }
                } else {
                    findViewById<LinearLayout>(ResourceIds.layoutStock)?.visibility = View.INVISIBLE
                }
            }
            // Outside a store this runs after the branch above, so the stock and sold-out
            // visibility set here is what remains on screen; inside a store it only hides the
            // stock row. Unlike the branch above, it also tints
            // cardStockColor with the stock color.
            val stock = modelData.stock
            // Same checks as the stock branch above: the stock must exist with isDisplay set, and
            // the same text face and size rule applies.
            if (!insideStore && null != stock && stock.isDisplay) {
                findViewById<AppCompatTextView>(ResourceIds.txvStock)?.let {
                    it.typeface =
                        if (stockInfoSize) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                    it.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        if (stockInfoSize) {
                            it.resources.getDimension(R.dimen.ts_10)
                        } else {
                            it.resources.getDimension(
                                R.dimen.ts_6
                            )
                        }
                    )
                }
                // The same exact "Sold out" match picks between the sold-out label and the stock
                // row.
                if (stock.definition == "Sold out") {
                    findViewById<LinearLayout>(ResourceIds.layoutStock)?.visibility = View.INVISIBLE
                    findViewById<AppCompatTextView>(ResourceIds.txvSoldOut)?.visibility = View.VISIBLE
                } else {
                    findViewById<AppCompatTextView>(ResourceIds.txvSoldOut)?.visibility = View.INVISIBLE
                    findViewById<LinearLayout>(ResourceIds.layoutStock)?.visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(ResourceIds.txvStock)?.text = stock.definition
                    try {
                        findViewById<AppCompatTextView>(ResourceIds.txvStock)
                            ?.setTextColor(Color.parseColor(stock.color?.trim()?.lowercase()))
                        // cardStockColor takes the same parsed colour as the stock text. If
                        // parsing fails, neither colour is applied and the error is reported.
                        findViewById<MaterialCardView>(ResourceIds.cardStockColor)?.setCardBackgroundColor(
                            Color.parseColor(
                                stock.color?.trim()?.lowercase()
                            )
                        )
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        ex.reportError()
                    }
                }
            } else {
                findViewById<LinearLayout>(ResourceIds.layoutStock)?.visibility = View.INVISIBLE
            }
            // Up to three swatches show the first three otherModels colours, and any beyond three
            // are counted in the "+n" label. For example, five models show three swatches and
            // "+2", and two models show two swatches with the label hidden.
            if (modelData.otherModels.size > 0) {
                val numberOfModels = modelData.otherModels.size
                var countPlus = 0
                if (modelData.otherModels.size > 3) {
                    countPlus = modelData.otherModels.size - 3
                }
                // All three swatches are hidden before the count decides which to show, so a
                // recycled card never keeps swatches from a product with more models.
                findViewById<MaterialCardView>(ResourceIds.cardColor1)?.visibility = View.GONE
                findViewById<MaterialCardView>(ResourceIds.cardColor2)?.visibility = View.GONE
                findViewById<MaterialCardView>(ResourceIds.cardColor3)?.visibility = View.GONE
                // Because the size is already known to be positive here, the else branch covers
                // three or more models.
                when (numberOfModels) {
                    1 -> {
                        findViewById<MaterialCardView>(ResourceIds.cardColor1)?.visibility = View.VISIBLE
                        try {
                            findViewById<MaterialCardView>(ResourceIds.cardColor1)?.setCardBackgroundColor(
                                Color.parseColor(
                                    modelData.otherModels[0].modelColor?.trim()?.lowercase()
                                )
                            )
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            ex.reportError()
                        }
                    }
                    // Each swatch is made visible only just before its colour is parsed. If the
                    // first colour fails, the second swatch stays hidden and the failure is
                    // reported.
                    2 -> {
                        findViewById<MaterialCardView>(ResourceIds.cardColor1)?.visibility = View.VISIBLE
                        try {
                            findViewById<MaterialCardView>(ResourceIds.cardColor1)?.setCardBackgroundColor(
                                Color.parseColor(
                                    modelData.otherModels[0].modelColor?.trim()?.lowercase()
                                )
                            )
                            findViewById<MaterialCardView>(ResourceIds.cardColor2)?.visibility = View.VISIBLE
                            findViewById<MaterialCardView>(ResourceIds.cardColor2)?.setCardBackgroundColor(
                                Color.parseColor(
                                    modelData.otherModels[1].modelColor?.trim()?.lowercase()
                                )
                            )
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            ex.reportError()
                        }
                    }
                    else -> {
                        // For three or more models, a colour that fails to parse stops the
                        // remaining swatches in this try from being shown.
                        findViewById<MaterialCardView>(ResourceIds.cardColor1)?.visibility = View.VISIBLE
                        try {
                            findViewById<MaterialCardView>(ResourceIds.cardColor1)?.setCardBackgroundColor(
                                Color.parseColor(
                                    modelData.otherModels[0].modelColor?.trim()?.lowercase()
                                )
                            )
                            findViewById<MaterialCardView>(ResourceIds.cardColor2)?.visibility = View.VISIBLE
                            findViewById<MaterialCardView>(ResourceIds.cardColor2)?.setCardBackgroundColor(
                                Color.parseColor(
                                    modelData.otherModels[1].modelColor?.trim()?.lowercase()
                                )
                            )
                            findViewById<MaterialCardView>(ResourceIds.cardColor3)?.visibility = View.VISIBLE
                            findViewById<MaterialCardView>(ResourceIds.cardColor3)?.setCardBackgroundColor(
                                Color.parseColor(
                                    modelData.otherModels[2].modelColor?.trim()?.lowercase()
                                )
                            )
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            ex.reportError()
                        }
                    }
                }
                // countPlus is positive only when there are more than three models, and the label
                // text is cleared when it is not.
                if (countPlus > 0) {
                    findViewById<AppCompatTextView>(ResourceIds.txvMoreColors)?.text = "+" + countPlus.toString()
                    findViewById<AppCompatTextView>(ResourceIds.txvMoreColors)?.visibility = View.VISIBLE
                } else {
                    findViewById<AppCompatTextView>(ResourceIds.txvMoreColors)?.text = ""
                    findViewById<AppCompatTextView>(ResourceIds.txvMoreColors)?.visibility = View.GONE
                }
                findViewById<LinearLayout>(ResourceIds.layoutColors)?.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the space of the swatch row, so cards with and
                // without colours keep the same layout.
                findViewById<LinearLayout>(ResourceIds.layoutColors)?.visibility = View.INVISIBLE
            }
            // The rating bar and review count are shown together only when isHaveReview is set,
            // with the rating taken from modelData.rating.
            if (modelData.isHaveReview) {
                findViewById<AppCompatRatingBar>(ResourceIds.ratingBar)?.visibility = View.VISIBLE
                findViewById<AppCompatRatingBar>(ResourceIds.ratingBar)?.rating = modelData.rating
                findViewById<AppCompatTextView>(ResourceIds.txvReviewCount)?.visibility = View.VISIBLE
                // Concatenating with an empty string turns count into its text form for the label.
                findViewById<AppCompatTextView>(ResourceIds.txvReviewCount)?.text = "" + modelData.count
            } else {
                findViewById<AppCompatRatingBar>(ResourceIds.ratingBar)?.visibility = View.INVISIBLE
                findViewById<AppCompatTextView>(ResourceIds.txvReviewCount)?.visibility = View.INVISIBLE
            }
            // A new touch listener is set on each bind, replacing the earlier one, so a single tap
            // always reports the model from the latest bind. GestureTouchListener calls
            // onSingleTap for a tap on the card.
            setOnTouchListener(
                object : GestureTouchListener(context) {
                    override fun onSingleTap() {
                        super.onSingleTap()
                        Logger.instance.log("Clickked")
                        // adapterPosition is read at tap time, not at bind time, so it reflects
                        // moves since the bind. It is -1 when the holder is no longer tied to an
                        // adapter item, and the guard below then drops the tap.
                        val position = adapterPosition
                        if (position > -1) {
                            sportsDetailItemListener?.onSportsDetailItemClicked(
                                modelData,
                                position,
                                shoppingTools
                            )
                        }
                    }
                }
            )
            // Tapping the swatch row reports a colour click with the model and current position.
            // The same -1 position guard applies.
            findViewById<LinearLayout>(ResourceIds.layoutColors)?.setOnClickListener {
                val position = adapterPosition
                if (position > -1) {
                    iSportsColorClicked?.onSportsColorClicked(
                        modelData,
                        position
                    )
                }
            }
            // A click on the rating bar goes to the rating listener, under the same position
            // guard.
            findViewById<AppCompatRatingBar>(ResourceIds.ratingBar)?.setOnClickListener {
                val position = adapterPosition
                if (position > -1) {
                    iSportsRatingClicked?.onSportsRatingClicked(
                        modelData,
                        position
                    )
                }
            }
            // Add-to-cart forwards usedFor and shoppingTools along with the model and position.
            // The button's enabled state set earlier decides whether this click can happen.
            findViewById<Button>(ResourceIds.btnAddToCart)?.setOnClickListener {
                val position = adapterPosition
                if (position > -1) {
                    iSportsAddToCartClicked?.onSportsAddToCartClicked(
                        modelData,
                        position,
                        usedFor,
                        shoppingTools
                    )
                }
            }
        }
    }
}
