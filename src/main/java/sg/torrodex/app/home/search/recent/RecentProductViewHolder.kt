/*
 * Binds one product search hit into a row of the item_product_list layout inside a RecyclerView.
 * The private constructor means rows can only be built through create, which inflates the layout;
 * the adapter then calls bind whenever the row is given a product. bind looks up each view by id
 * on every call and fills in image, labels, price and discount, characteristics, stock, rating,
 * merch sticker and other-model count. It then installs click handlers that pass the product and
 * its current position to listeners from RecentSearchAdapter. Because rows are recycled, most
 * sections set visibility in both branches so nothing carries over from the previous product.
 */
package sg.torrodex.app.home.search.recent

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
import sg.torrodex.app.R.id as ResourceIds
import app.log.capture
import app.util.AppUtils
import app.util.appendSquareImageParams
import app.util.fixDecimalOneFormat
import app.util.setStickerBackgroundColor
import com.bumptech.glide.Glide
import analytics.PageType
import analytics.ShoppingTools
import sg.torrodex.app.R
import sg.torrodex.app.common.config.GestureTouchListener
import sg.torrodex.app.common.data.StickerParcelable
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.common.data.entity.AlgoliaSearchResponse
import sg.torrodex.app.home.search.recent.RecentSearchAdapter.AddToCartListener
import sg.torrodex.app.home.search.recent.RecentSearchAdapter.ColorClickListener
import sg.torrodex.app.home.search.recent.RecentSearchAdapter.ItemClickListener
import sg.torrodex.app.home.search.recent.RecentSearchAdapter.RatingBarClickListener
import logging.Logger
import java.util.Collections
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Declares no fields of its own, so all per-row state lives in the views of itemView and is
 * rewritten by each bind.
 */
class RecentProductViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * stockInfoSize picks bold 12 versus regular 10 stock text. insideStore enables add-to-cart
     * whatever the stock. usedFor reaches only the add-to-cart listener, while shoppingTools goes
     * to all three listeners. currencyCodeLocaleList may be null.
     */
    fun bind(
        children: AlgoliaSearchResponse,
        itemClickListener: ItemClickListener?,
        iSportsColorClicked: ColorClickListener?,
        iSportsAddToCartClicked: AddToCartListener?,
        iRatingBarClicked: RatingBarClickListener,
        stockInfoSize: Boolean,
        usedFor: PageType?,
        shoppingTools: ShoppingTools?, insideStore: Boolean,
        currencyCodeLocaleList :List<CountryData>?
    ) {
        // This is the plain row view, not a view binding, so each findViewById searches the
        // hierarchy again. The safe calls mean an id missing from the layout just skips that step.
        val binding = itemView

        // Loading into the same ImageView lets Glide replace any request still pending from the
        // recycled row. The placeholder shows while loading, and the error drawable shows on
        // failure.
        binding.findViewById<AppCompatImageView>(ResourceIds.imvProduct)?.let { productImageView ->
            Glide.with(binding)
                .load(children.smallUrl?.appendSquareImageParams())
                    .placeholder(R.drawable.ic_placeholder_scan)
                    .error(R.drawable.ic_placeholder_scan)
                .centerCrop()
                .into(productImageView)
        }
        binding.findViewById<AppCompatTextView>(ResourceIds.txvWebLabel)?.text = children.webLabel
        binding.findViewById<AppCompatTextView>(ResourceIds.txvDesignFor)?.text = children.designFor

        // The sold-out label starts as GONE here; the stock section later may show it or set it
        // INVISIBLE.
        binding.findViewById<AppCompatTextView>(ResourceIds.txvSoldOut)?.visibility = View.GONE

        // The locale comes from the first CountryData whose currencyCode equals the product
        // currency. With no match or a null list, parseLocale receives null.
        binding.findViewById<AppCompatTextView>(ResourceIds.txvPrice)?.let { priceText ->
            val ccl = currencyCodeLocaleList?.find { it.currencyCode == children.currency }?.currencyLocale
            priceText.text = AppUtils.formatPrice(children.price, AppUtils.parseLocale(ccl))
        }

        // Only a positive percentDiscount shows the struck-through old price and a badge. For
        // example, 24.6 rounds to 25 and shows "-25%".
        if (children.percentDiscount > 0) {
            binding.findViewById<AppCompatTextView>(ResourceIds.txvPriceBeforeDiscount)?.visibility = View.VISIBLE
            // ORs in the strike-through flag, which keeps any paint flags already set.
            binding.findViewById<AppCompatTextView>(ResourceIds.txvPriceBeforeDiscount)?.let {
                binding.findViewById<AppCompatTextView>(ResourceIds.txvPriceBeforeDiscount)?.paintFlags =
                    it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }

            binding.findViewById<AppCompatTextView>(ResourceIds.txvPriceBeforeDiscount)?.text = run {
                // Repeats the same currency lookup as the current price, so both prices are
                // formatted with one locale.
                val ccl = currencyCodeLocaleList?.find { it.currencyCode == children.currency }?.currencyLocale
                AppUtils.formatPrice(children.priceBeforeDiscount, AppUtils.parseLocale(ccl))
            }

            binding.findViewById<AppCompatTextView>(ResourceIds.txvDiscountPercent)?.visibility = View.VISIBLE
            binding.findViewById<AppCompatTextView>(ResourceIds.txvDiscountPercent)?.text =
                "-" + children.percentDiscount.roundToInt() + "%"
        } else {
            // Texts are cleared and the views made INVISIBLE rather than GONE, so they keep their
            // space in the layout.
            binding.findViewById<AppCompatTextView>(ResourceIds.txvPriceBeforeDiscount)?.text = ""
            binding.findViewById<AppCompatTextView>(ResourceIds.txvDiscountPercent)?.text = ""

            binding.findViewById<AppCompatTextView>(ResourceIds.txvPriceBeforeDiscount)?.visibility = View.INVISIBLE
            binding.findViewById<AppCompatTextView>(ResourceIds.txvDiscountPercent)?.visibility = View.INVISIBLE
        }

        // Keeps characteristics with a non-empty name and filter value, and drops values equal to
        // "not concerned" in any case, such as "Not Concerned". A null list becomes empty, which
        // hides the section.
        val attributeList = children.characteristics?.filter {
            !it.name.isNullOrEmpty() && !it.getFiltersValue().isNullOrEmpty() &&
                !it.getFiltersValue().equals("not concerned", true)
        } ?: emptyList()

        if (attributeList.isNotEmpty()) {
            // A new adapter is created on every bind with the filtered list.
            val attributeAdapter = CharacteristicsAdapter(attributeList, binding.context)
            binding.findViewById<RecyclerView>(ResourceIds.rvCharacteristics)?.adapter = attributeAdapter
            binding.findViewById<RecyclerView>(ResourceIds.rvCharacteristics)?.visibility = View.VISIBLE
            binding.findViewById<View>(ResourceIds.characteristicsSeparator)?.visibility = View.VISIBLE
        } else {
            binding.findViewById<RecyclerView>(ResourceIds.rvCharacteristics)?.visibility = View.GONE
            binding.findViewById<View>(ResourceIds.characteristicsSeparator)?.visibility = View.GONE
        }

        val stock = children.stock

        binding.findViewById<Button>(ResourceIds.btnAddToCart)?.apply {
            // Enabling is independent of stock.display: insideStore alone is enough, and otherwise
            // the product's own stock check decides.
            isEnabled = insideStore || children.getHasStockToShowAddToCart()
        }

        Logger.log("AVL QTY:-->" + children.totalQuantity)
        // Catches any Exception, for example IllegalArgumentException from Color.parseColor on an
        // unknown color string. Steps already applied before the throw stay in place.
        try {
            if (stock.display) {
                binding.findViewById<AppCompatTextView>(ResourceIds.txvStock)?.apply {
                    typeface = if (stockInfoSize) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                    // COMPLEX_UNIT_PX is used because getDimension already returns pixels, so the
                    // size is not scaled a second time.
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(if (stockInfoSize) R.dimen.ts_12 else R.dimen.ts_10),
                    )
                }
                // The match is case-sensitive, so "SOLD OUT" falls through to the other branch and
                // is shown as ordinary stock text.
                if (stock.definition.equals("Sold out", false)) {
                    binding.findViewById<LinearLayoutCompat>(ResourceIds.llStock)?.visibility = View.INVISIBLE
                    binding.findViewById<AppCompatTextView>(ResourceIds.txvSoldOut)?.visibility = View.VISIBLE
                } else {
                    binding.findViewById<AppCompatTextView>(ResourceIds.txvSoldOut)?.visibility = View.INVISIBLE
                    binding.findViewById<LinearLayoutCompat>(ResourceIds.llStock)?.visibility = View.VISIBLE
                    binding.findViewById<AppCompatTextView>(ResourceIds.txvStock)?.text = stock.definition
                    Logger.log("CL:->STOCK_INFO:-AL->" + stock.definition)

                    // The color is trimmed of spaces and control characters, then lowercased, so "
                    // #FF0000 " becomes "#ff0000". The text color is parsed first, so a bad value
                    // throws before either the text or the icon is tinted.
                    binding.findViewById<AppCompatTextView>(ResourceIds.txvStock)?.setTextColor(
                        Color.parseColor(
                            stock.color?.trim { it <= ' ' }?.lowercase(Locale.ROOT),
                        ),
                    )
                    binding.findViewById<AppCompatImageView>(ResourceIds.imvStock)
                        ?.setColorFilter(
                            Color.parseColor(
                                stock.color?.trim { it <= ' ' }?.lowercase(Locale.ROOT),
                            ),
                            PorterDuff.Mode.SRC_IN,
                        )
                }
            } else {
                // When display is false, the stock row is hidden and the sold-out label stays GONE
                // from the reset above.
                binding.findViewById<LinearLayoutCompat>(ResourceIds.llStock)?.visibility = View.INVISIBLE
            }
        } catch (ex: Exception) {
            ex.capture()
        }

        // A rating of 0 hides and disables the rating block; a positive one is shown through
        // fixDecimalOneFormat.
        if (children.rating > 0.0F) {
            binding.findViewById<RelativeLayout>(ResourceIds.rlRating)?.visibility = View.VISIBLE
            binding.findViewById<AppCompatTextView>(ResourceIds.txvRating)?.text =
                children.rating.fixDecimalOneFormat()
            binding.findViewById<RelativeLayout>(ResourceIds.rlRating)?.isEnabled = true
        } else {
            binding.findViewById<RelativeLayout>(ResourceIds.rlRating)?.visibility = View.INVISIBLE
            binding.findViewById<RelativeLayout>(ResourceIds.rlRating)?.isEnabled = false
        }

        // Only NullPointerException is caught here. A bad sticker text color is caught where it
        // is applied.
        try {
            binding.findViewById<AppCompatTextView>(ResourceIds.txvBrand)?.text = children.brand

            // Both sticker views are hidden first, so a recycled row shows a sticker only if this
            // product has a MERCH one.
            binding.findViewById<AppCompatImageView>(ResourceIds.imvStickerMerch)?.visibility = View.INVISIBLE
            binding.findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch)?.visibility = View.INVISIBLE

            var hasMerch = false
            if (!children.sticker.isNullOrEmpty()) {
                // Sorts the product's own sticker list in place with the stickerPriority
                // comparator, which also changes the order seen by anyone else holding that list.
                if (children.sticker!!.size > 1) {
                    Collections.sort(children.sticker, StickerParcelable.stickerPriority)
                }
                // Only the first MERCH sticker is shown
                for (element in children.sticker!!) {
                    val stickerParcelable = element
                    // The type must equal "MERCH" exactly. Once hasMerch is set, the loop keeps
                    // running but ignores the rest.
                    if (stickerParcelable.stickerType == "MERCH" && !hasMerch) {
                        // The image path needs both isUsePixelId and a non-blank url; otherwise
                        // the sticker is drawn as colored text.
                        if (stickerParcelable.isUsePixelId && !AppUtils.isBlank(stickerParcelable.url)) {
                            binding.findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch)?.visibility = View.INVISIBLE

                            binding.findViewById<AppCompatImageView>(ResourceIds.imvStickerMerch)?.visibility = View.VISIBLE

                            binding.findViewById<AppCompatImageView>(ResourceIds.imvStickerMerch)?.let {
                                Glide.with(binding.context)
                                    .load(stickerParcelable.url)
                                    .error(R.drawable.ic_placeholder_scan)
                                    .into(it)
                            }
                        } else {
                            // Both colors are trimmed and passed through
                            // AppUtils.replaceIfContains with "##" and "#". A null color skips
                            // that styling step.
                            val backgroundColor = stickerParcelable.color?.trim { it <= ' ' }
                                ?.let { AppUtils.replaceIfContains("##", "#", it) }
                            val textColor = stickerParcelable.textColor?.trim { it <= ' ' }
                                ?.let { AppUtils.replaceIfContains("##", "#", it) }

                            binding.findViewById<AppCompatImageView>(ResourceIds.imvStickerMerch)?.visibility = View.INVISIBLE
                            backgroundColor?.apply {
                                binding.findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch)
                                    ?.setStickerBackgroundColor(this)
                            }
                            textColor?.apply {
                                // A bad text color is caught here, so the name and visibility
                                // below are still set.
                                try {
                                    binding.findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch)
                                        ?.setTextColor(Color.parseColor(this.lowercase(Locale.ROOT)))
                                } catch (ex: IllegalArgumentException) {
                                    ex.capture()
                                }
                            }
                            binding.findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch)?.text = stickerParcelable.name
                            binding.findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch)?.visibility = View.VISIBLE
                        }
                        // Set on both the image and the text path.
                        hasMerch = true
                    }
                }
            }
        } catch (ex: NullPointerException) {
            ex.capture()
        }

        // A null otherModels is treated as empty, which hides the count.
        val otherModel = children.otherModels ?: emptyList()
        try {
            if (otherModel.isNotEmpty()) {
                val count = otherModel.size
                // Three other models show as "+3".
                binding.findViewById<AppCompatTextView>(ResourceIds.txvOtherModelsCount)?.text = "+$count"
                binding.findViewById<LinearLayout>(ResourceIds.llOtherModels)?.visibility = View.VISIBLE
            } else {
                binding.findViewById<LinearLayout>(ResourceIds.llOtherModels)?.visibility = View.INVISIBLE
            }
        } catch (ex: Exception) {
            ex.capture()
        }

        // The listener covers the whole row, and only a single tap forwards the click.
        binding.setOnTouchListener(object : GestureTouchListener(binding.context) {
            override fun onSingleTap() {
                super.onSingleTap()

                // The position is read at tap time, not bind time, so moves are reflected. -1 is
                // RecyclerView's NO_POSITION for a holder no longer in the adapter, and that case
                // is skipped.
                val position = adapterPosition
                if (position > -1) itemClickListener?.onItemClicked(children, position, shoppingTools)
            }
        })

        binding.findViewById<LinearLayout>(ResourceIds.llOtherModels)?.setOnClickListener {
            val position = adapterPosition
            // The position is checked but not passed; the color listener receives only the product
            // and shoppingTools.
            if (position > -1) iSportsColorClicked?.onColorClicked(children, shoppingTools)
        }

        // While the button is disabled by the stock rule above, Android does not deliver this
        // click.
        binding.findViewById<Button>(ResourceIds.btnAddToCart)?.setOnClickListener {
            val position = adapterPosition
            if (position > -1) iSportsAddToCartClicked?.onAddToCart(children, position, usedFor, shoppingTools)
        }
    }

    companion object {

        fun create(parent: ViewGroup): RecentProductViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            // Passing parent supplies layout params, and attachToRoot is false because
            // RecyclerView attaches the row itself.
            val itemView = layoutInflater.inflate(R.layout.item_product_list, parent, false)
            return RecentProductViewHolder(itemView)
        }
    }
}
