/*
 * Binds one product search result to a reused list row: the image, label, brand, price, one
 * merchandising sticker, a struck-through pre-discount price, stock status, an other-colours
 * count, the rating and a nested list of characteristics. Holders come only from create, because
 * the constructor is private, and bind is then called each time the row shows a product. Since a
 * row keeps whatever the previous product left behind, most sections set a view's visibility in
 * both of their branches. Colours read from the data are parsed inside try blocks, which report
 * failures through capture and let binding go on. Tap and click handlers are installed again on
 * each bind. They capture the bound product and pass it, with the holder's current adapter
 * position, to the optional listener callbacks.
 */
package sg.torrodex.app.home.sportCategory

import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import app.util.AppUtils
import app.util.appendSquareImageParams
import app.util.fixDecimalOneFormat
import app.util.setStickerBackgroundColor

import analytics.PageType
import analytics.ShoppingTools

import app.log.capture

import logging.Logger

import sg.torrodex.app.R
import sg.torrodex.app.common.config.GestureTouchListener
import sg.torrodex.app.common.data.StickerParcelable as Sticker
import sg.torrodex.app.common.data.dto.algolia.AlgoliaProductResponse
import sg.torrodex.app.common.data.dto.algolia.ModelData
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.home.sportCategory.ProductBannerAdapter.ISportsAddToCartListener
import sg.torrodex.app.home.sportCategory.ProductBannerAdapter.ISportsColorListener
import sg.torrodex.app.home.sportCategory.ProductBannerAdapter.ISportsDetailItemListener
import sg.torrodex.app.home.sportCategory.ProductBannerAdapter.ISportsRatingListener

import kotlin.math.roundToInt

class ProductViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Fills the whole row from modelData and the flags, then installs the handlers. Any of the
     * four listener parameters may be null, and the matching tap then does nothing. insideStore
     * and stockInfoSize only affect the stock section and the add-to-cart button.
     */
    fun bind(
        modelData: AlgoliaProductResponse,
        mSportsDetailItemListener: ISportsDetailItemListener?,
        iSportsColorClicked: ISportsColorListener?,
        iSportsRatingClicked: ISportsRatingListener?,
        iSportsAddToCartClicked: ISportsAddToCartListener?,
        insideStore: Boolean,
        stockInfoSize: Boolean,
        usedFor: PageType?,
        shoppingTools: ShoppingTools?,
        currencyCodeLocaleList: List<CountryData>?
    ) {
        // Bind data to views
        val imgProduct=itemView.findViewById<AppCompatImageView>(R.id.imgProduct)
        // The small image URL goes through appendSquareImageParams before Glide loads it, and the
        // placeholder drawable shows while the load runs.
        Glide.with(itemView.context)
            .load(modelData.smallUrl?.let { appendSquareImageParams(it) })
            .placeholder(R.drawable.ic_placeholder_scan)
            .into(imgProduct)
        val txtCategory = itemView.findViewById<AppCompatTextView>(R.id.txtCategory)
        txtCategory?.text = modelData.webLabel
        // Both badges start hidden. The best-seller badge is not shown anywhere below, and only
        // the stock sections can make the sold-out badge visible again.
        itemView.findViewById<AppCompatTextView>(R.id.txtBestSell)?.visibility = View.GONE
        itemView.findViewById<AppCompatTextView>(R.id.txtSoldOut)?.visibility = View.GONE

        val txtPriceProduct = itemView.findViewById<AppCompatTextView>(R.id.txtBrand)
        txtPriceProduct?.text = modelData.brand


        // When price is 0 or less, the price is cleared and the stickers and cross price are
        // hidden.
        if (modelData.price > 0) {
            // The locale comes from the first CountryData whose currencyCode equals the product's
            // currency. A null list or no match passes null to parseLocale. The pre-discount price
            // below repeats the same lookup.
            itemView.findViewById<AppCompatTextView>(R.id.txtPrice)?.text = AppUtils.formatPrice(
                modelData.price,
                AppUtils.parseLocale(
                    currencyCodeLocaleList?.find { it.currencyCode == modelData.currency }?.currencyLocale
                )
            )

            //set sticker

            try {
                // Both sticker views are hidden first, so a product with no MERCH sticker shows
                // none, even if this row showed one for its previous product.
                itemView.findViewById<AppCompatImageView>(R.id.txtSticker)?.visibility = View.INVISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.txvStickerMerch)?.visibility = View.INVISIBLE

                if (modelData.sticker.size > 0) {

                     // Sorts the product's own sticker list in place by stickerPriority, so the
                     // MERCH sticker that comparator puts first is the one the loop picks.
                     modelData.sticker.sortWith(Sticker.stickerPriority)

                    //only the first MERCH sticker is shown
                    var stickerFound = false
                    // The loop walks every sticker, but stickerFound lets only the first MERCH one
                    // change the views. For sorted types OTHER, MERCH, MERCH, only the second
                    // entry is used.
                    for (sticker in modelData.sticker) {
                        if (sticker.stickerType == "MERCH" && !stickerFound) {
                            stickerFound = true

                            //check whether sticker image or sticker text is available
                            if (sticker.isUsePixelId && !AppUtils.isBlank(sticker.url)) {
                                // The image form is used only when isUsePixelId is set and the URL
                                // is not blank. The text view is hidden so that just one form of
                                // the sticker appears.
                                itemView.findViewById<AppCompatTextView>(R.id.txvStickerMerch)?.visibility =
                                    View.INVISIBLE
                                val stickerImg=itemView.findViewById<AppCompatImageView>(R.id.txtSticker)
                                stickerImg?.visibility = View.VISIBLE

                                // The !! turns a missing txtSticker view into a
                                // NullPointerException, which the catch below reports.
                                Glide.with(itemView.context)
                                    .load(sticker.url)
                                    .placeholder(R.drawable.ic_placeholder_scan)
                                    .into(itemView.findViewById<AppCompatImageView>(R.id.txtSticker)!!)
                            } else {

                                //no usable sticker image: display the sticker name instead
                               val stickerColor = sticker.color?.trim()?.let { AppUtils.replaceIfContains("##", "#", it) }

                              val stickerBackgroundColor =   sticker.textColor?.trim()?.let { AppUtils.replaceIfContains("##", "#", it) }

                                itemView.findViewById<AppCompatImageView>(R.id.txtSticker)?.visibility = View.INVISIBLE
                                // sticker.color feeds setStickerBackgroundColor, and
                                // sticker.textColor becomes the text colour below. When either is
                                // null that colour is not touched, so it stays as the reused view
                                // last had it.
                                if (stickerColor != null) {
                                    itemView.findViewById<AppCompatTextView>(R.id.txvStickerMerch)?.let {
                                        it.setStickerBackgroundColor(
                                            stickerColor
                                        )
                                    }

                                }
                                // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB.
                                // Anything else throws IllegalArgumentException, and the name and
                                // visibility steps that follow are then skipped, leaving the text
                                // sticker invisible.
                                if (stickerBackgroundColor != null) {
                                    itemView.findViewById<AppCompatTextView>(R.id.txvStickerMerch)
                                        ?.setTextColor(Color.parseColor(stickerBackgroundColor.lowercase()))
                                }
                                itemView.findViewById<AppCompatTextView>(R.id.txvStickerMerch)?.text =
                                    sticker.name
                                itemView.findViewById<AppCompatTextView>(R.id.txvStickerMerch)?.visibility =
                                    View.VISIBLE
                            }
                        }
                    }

                }
            } catch (e: kotlin.NullPointerException) {
                // A NullPointerException or a colour that Color.parseColor rejects is reported, and
                // binding goes on with the cross price.
                e.capture()
            } catch (e: IllegalArgumentException) {
                e.capture()
            }


            //set crossPrice

            if(modelData.percentDiscount>0) {

                // The pre-discount price is only shown for a positive percentDiscount, and it is
                // formatted with the same currency locale as the main price.
                itemView.findViewById<AppCompatTextView>(R.id.txvPriceBeforeDiscount)?.let {
                    it.text = AppUtils.formatPrice(
                        modelData.priceBeforeDiscount,
                        AppUtils.parseLocale(
                            currencyCodeLocaleList?.find { it.currencyCode == modelData.currency }?.currencyLocale
                        )
                    )
                }
                // ORs the strike-through flag into the view's existing paint flags, so its other
                // flags are kept. Nothing in this method clears the flag again.
                itemView.findViewById<AppCompatTextView>(R.id.txvPriceBeforeDiscount)?.let {
                    itemView.findViewById<AppCompatTextView>(R.id.txvPriceBeforeDiscount)?.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }

                if (modelData.percentDiscount > 0) {
                    // roundToInt rounds halves upward, so a percentDiscount of 24.5 shows "-25%"
                    // and 24.4 shows "-24%".
                    itemView.findViewById<AppCompatTextView>(R.id.txtDiscount)?.text = "-" + modelData.percentDiscount.roundToInt() + "%"


                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.txtDiscount)?.text = ""
                }

                itemView.findViewById<LinearLayout>(R.id.crossPriceLayout)?.visibility = View.VISIBLE
            } else {
                itemView.findViewById<LinearLayout>(R.id.crossPriceLayout)?.visibility = View.GONE
            }
        } else {
            // With no positive price, the price text is emptied and the sticker and cross-price
            // views are hidden, so no values from the row's previous product remain.
            itemView.findViewById<AppCompatTextView>(R.id.txtPrice)?.text = ""
            itemView.findViewById<AppCompatImageView>(R.id.txtSticker)?.visibility = View.INVISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.txvStickerMerch)?.visibility = View.INVISIBLE
            itemView.findViewById<LinearLayout>(R.id.crossPriceLayout)?.visibility = View.GONE
        }


        //stock info
        if (insideStore) {
            // Inside a store, add-to-cart is always enabled and the stock row is hidden, whatever
            // modelData.stock holds.
            itemView.findViewById<Button>(R.id.btnAddToCart)?.isEnabled = true
            itemView.findViewById<LinearLayoutCompat>(R.id.layStockInfo)?.visibility = View.INVISIBLE
        } else {
            // insideStore is false in this branch, so the button's enabled state follows
            // hasStockToShowAddToCart alone.
            itemView.findViewById<Button>(R.id.btnAddToCart)?.isEnabled =
                insideStore || modelData.hasStockToShowAddToCart

            val stock = modelData.stock
            // Stock is shown only when it is present and isDisplay is true. Otherwise the stock
            // row is hidden at the end of this branch.
            if (stock != null && stock.isDisplay) {
                itemView.findViewById<AppCompatTextView>(R.id.txvStock)?.let {
                    // With stockInfoSize set, the text is bold at ts_12, otherwise regular at
                    // ts_10. getDimension returns pixels, hence COMPLEX_UNIT_PX.
                    it.setTypeface(if (stockInfoSize) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
                    it.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        it.getResources()
                            .getDimension(if (stockInfoSize) R.dimen.ts_12 else R.dimen.ts_10)
                    )
                }
                // Only the exact, case-sensitive definition "Sold out" swaps the stock row for the
                // sold-out badge. Any other wording is shown as the stock text.
                if (stock.definition == "Sold out") {
                    itemView.findViewById<LinearLayoutCompat>(R.id.layStockInfo)?.visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.txtSoldOut)?.visibility = View.VISIBLE

                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.txtSoldOut)?.visibility = View.INVISIBLE
                    itemView.findViewById<LinearLayoutCompat>(R.id.layStockInfo)?.visibility = View.VISIBLE

                    itemView.findViewById<AppCompatTextView>(R.id.txvStock)?.text = stock.definition
                    Logger.debug(
                        "CL:->STOCK_INFO:-CPL1->" + stock.definition
                    )
                    // A bad or null stock.color is reported and leaves the row's colours as they are.
                    try {
                        // The text colour is set before the icon tint. A null or rejected
                        // stock.color throws at this first parse, so neither the text nor the icon
                        // changes colour.
                        itemView.findViewById<AppCompatTextView>(R.id.txvStock)?.setTextColor(
                            Color.parseColor(
                                stock.color?.trim()?.lowercase()
                            )
                        )

                        itemView.findViewById<AppCompatImageView>(R.id.imgStock)
                            ?.setColorFilter(
                                Color.parseColor(
                                    stock.color?.trim()
                                        ?.lowercase()
                                ), PorterDuff.Mode.SRC_IN
                            )
                    } catch (e: Exception) {
                        e.capture()
                    }
                }
            } else {
                itemView.findViewById<LinearLayoutCompat>(R.id.layStockInfo)?.visibility = View.INVISIBLE
            }
        }

        // Outside a store this runs after the branch above, so its visibility choices are the ones
        // that remain; inside a store it only hides the stock row.
        val stock = modelData.stock
        if (!insideStore && stock != null && stock.isDisplay) {
            itemView.findViewById<AppCompatTextView>(R.id.txvStock)?.let {
                it.setTypeface(if (stockInfoSize) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
                it.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    it.getResources()
                        .getDimension(if (stockInfoSize) R.dimen.ts_12 else R.dimen.ts_10)
                )
            }
            if (stock.definition == "Sold out") {
                itemView.findViewById<LinearLayoutCompat>(R.id.layStockInfo)?.visibility = View.INVISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.txtSoldOut)?.visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.txtSoldOut)?.visibility = View.INVISIBLE
                itemView.findViewById<LinearLayoutCompat>(R.id.layStockInfo)?.visibility = View.VISIBLE
                // This pass logs with the CPL2 tag, which tells its message apart from the CPL1
                // message of the first pass.
                itemView.findViewById<AppCompatTextView>(R.id.txvStock)?.text = stock.definition
                Logger.debug(
                    "CL:->STOCK_INFO:-CPL2->" + stock.definition
                )
                try {
                    itemView.findViewById<AppCompatTextView>(R.id.txvStock)?.setTextColor(
                        Color.parseColor(
                            stock.color?.trim()?.lowercase()
                        )
                    )


                    itemView.findViewById<AppCompatImageView>(R.id.imgStock)
                        ?.setColorFilter(
                            Color.parseColor(
                                stock.color?.trim()?.lowercase()
                            ), PorterDuff.Mode.SRC_IN
                        )
                } catch (e: Exception) {
                    e.capture()
                }
            }
        } else {
            itemView.findViewById<LinearLayoutCompat>(R.id.layStockInfo)?.visibility = View.INVISIBLE
        }

        val allColour: List<ModelData> = modelData.otherModels
        if (allColour.size > 0) {
            val len = allColour.size
            // Shows the number of other models with a plus sign, so three entries give "+3". An
            // empty list hides the block with INVISIBLE, which keeps its space in the layout.
            val extra = "+$len"
            itemView.findViewById<AppCompatTextView>(R.id.txtOtherColours)?.text = extra
            itemView.findViewById<LinearLayout>(R.id.layOtherColours)?.visibility = View.VISIBLE
        } else {
            itemView.findViewById<LinearLayout>(R.id.layOtherColours)?.visibility = View.INVISIBLE
        }

        //rating
        if (modelData.isHaveReview) {
            itemView.findViewById<RelativeLayout>(R.id.layRating)?.visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.txtRating)?.visibility = View.VISIBLE
            // The container and the text are switched together in both branches, and the rating is
            // formatted through fixDecimalOneFormat.
            itemView.findViewById<AppCompatTextView>(R.id.txtRating)?.text = modelData.rating.fixDecimalOneFormat()
        } else {
            itemView.findViewById<RelativeLayout>(R.id.layRating)?.visibility = View.INVISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.txtRating)?.visibility = View.INVISIBLE
        }

        //Characteristics
        val filteredCharacteristics = modelData.characteristics
            ?.filter {
                // A characteristic is kept only if its name and value are both non-empty and the
                // value is not "not concerned" in any letter case. A null characteristics list
                // becomes empty, which hides the section.
                !it.name.isNullOrEmpty() && !it.filtersValue.isNullOrEmpty()
                        && !it.filtersValue.equals("not concerned", true)
            } ?: emptyList()

        if (filteredCharacteristics.isNotEmpty()) {
            // A new CharacteristicsAdapter is set on each bind, replacing the one from the row's
            // previous product.
            val adapterTech = CharacteristicsAdapter(filteredCharacteristics, itemView.context)
            itemView.findViewById<RecyclerView>(R.id.rvCharacteristics)?.adapter = adapterTech
            itemView.findViewById<RecyclerView>(R.id.rvCharacteristics)?.visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.lineCharacter)?.visibility = View.VISIBLE
        } else {
            itemView.findViewById<RecyclerView>(R.id.rvCharacteristics)?.visibility = View.GONE
            itemView.findViewById<View>(R.id.lineCharacter)?.visibility = View.GONE
        }

        //call Back Event
        val context = itemView.context
        // Replaces the row's touch listener on each bind. When GestureTouchListener reports a
        // single tap, the product, its position and shoppingTools go to the detail listener.
        itemView.setOnTouchListener(object : GestureTouchListener(context) {
            override fun onSingleTap() {
                super.onSingleTap()
                Logger.info("Clickked")
                // The callback fires only when adapterPosition is not negative.
                val position = adapterPosition
                // adapterPosition is read at tap time rather than at bind, so later moves in the
                // list are reflected. It is -1, RecyclerView.NO_POSITION, while the holder has no
                // position.
                if (mSportsDetailItemListener != null && position > -1) {
                    mSportsDetailItemListener.onSportsDetailItemClicked(modelData, position, shoppingTools)
                }
            }
        })

        // The other-colours block follows the same rule as the tap: the position is read at click
        // time, and the callback is skipped when it is -1 or the listener is null.
        itemView.findViewById<LinearLayout>(R.id.layOtherColours)?.setOnClickListener {
            val position = adapterPosition
            if (iSportsColorClicked != null && position > -1) {
                iSportsColorClicked.onSportsColorClicked(modelData, position)
            }
        }
        // Add-to-cart also passes usedFor and shoppingTools. While the button is disabled by the
        // stock logic above, it delivers no clicks.
        itemView.findViewById<Button>(R.id.btnAddToCart)?.setOnClickListener {
            val position = adapterPosition
            if (iSportsAddToCartClicked != null && position > -1) {
                iSportsAddToCartClicked.onSportsAddToCartClicked(modelData, position, usedFor, shoppingTools)
            }
        }
    }

    companion object {

        fun create(parent: ViewGroup): ProductViewHolder {
            // Inflates item_product_list with the parent's context and layout parameters but with
            // attachToRoot false, since RecyclerView attaches the row itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_product_list, parent, false)
            return ProductViewHolder(view)
        }
    }
}
