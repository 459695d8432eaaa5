/*
 * Feeds a RecyclerView with product cards taken from one side-banner floor of the home page
 * response. The constructor and setProducts copy the floor's product list into the adapter's own
 * list and report a non-empty load to the ProductClickListener. getItemCount and onBindViewHolder
 * read that same list, so it is replaced only through setProducts, which ends with
 * notifyDataSetChanged. Binding fills the image, rating, price, discount and sticker views of
 * item_wcms_product_details by id, and each ProductViewHolder sends card taps and add-to-cart taps
 * back through the ItemClickListener using the holder's current position.
 */
package app.home.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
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
import analytics.PageType
import analytics.ShoppingTools
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import listeners.ItemClickListener
import listeners.ProductClickListener
import logging.Logger
import java.util.Collections
import java.util.Locale
import kotlin.math.roundToInt
import sg.torrodex.app.R
import sg.torrodex.app.common.data.StickerParcelable as Sticker
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.wcms.HomePageResponse

/**
 * parentPosition and the floor's name, floorHeading and type go unchanged into every card-tap
 * callback, while usedFor only goes with add-to-cart; both listeners are nullable, and a null
 * listener just drops the event.
 */
class SideBannerProductAdapter(private val context: Context,
                               private val glideRequests: RequestManager,
                               private val mSideBanner: HomePageResponse.SideBannerProductFloor,
                               private val onItemClickListener: ItemClickListener?,
                               private val parentPosition: Int,
                               private val onProductItemLoadListener: ProductClickListener?,
                               private val usedFor: PageType?,
                               private val shoppingToolsParams: ShoppingTools?) : RecyclerView.Adapter<SideBannerProductAdapter.ProductViewHolder>() {

    /**
     * Positions handed in by RecyclerView index straight into this list, so its size must match
     * what getItemCount last reported until notifyDataSetChanged runs.
     */
    private val products = ArrayList<ProductResponseNew>()

    init {
        // Either productsLists or its inner list may be null; in both cases the list stays empty
        // and no load callback fires.
        mSideBanner.productsLists?.let {
            it.productResponseNewArrayList?.let { list ->
                products.addAll(list)
            }
        }

        if (products.isNotEmpty())
            // The listener always gets -1 as its first argument here and receives the adapter's
            // own list object, so a later setProducts clears and refills what it holds unless it
            // copied it.
            onProductItemLoadListener?.onProductsLoaded(-1, products, shoppingToolsParams)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.item_wcms_product_details, parent, false)
        return ProductViewHolder(inflatedView)
    }

    /**
     * Every view is looked up by id on each bind, and each view a branch may change is first
     * reset, so a recycled holder never keeps the previous product's rating, discount or stickers.
     */
    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = products[position]
        // Only the first image is used; with no images, null is passed to load, and the
        // placeholder is still set on the request.
        val image = product.productImages.firstOrNull()
        val productImage: AppCompatImageView? = holder.itemView.findViewById(ResourceIds.imgProduct)
        // Only this lookup is null-checked; the other lookups below assume the ids exist in the
        // layout.
        if(productImage != null) {
            glideRequests.load(image?.let { appendSquareImageParams(it) })
                .placeholder(R.drawable.ic_placeholder_scan)
                .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                .into(productImage)
        }

        holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txvRating).text = "" + product.productRating
        holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txvWebLabel).text = product.webLabel
        holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txvBrandName).text = product.brand?.brandName

        // A rating of 0 or less hides both the bar and its text with INVISIBLE, which keeps their
        // space in the layout so cards stay the same height.
        if (product.productRating > 0) {
            holder.itemView.findViewById<AppCompatRatingBar>(ResourceIds.ratingBar).rating = product.productRating.toFloat()
            holder.itemView.findViewById<AppCompatRatingBar>(ResourceIds.ratingBar).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txvRating).text = "" + product.productRating
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txvRating).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatRatingBar>(ResourceIds.ratingBar).visibility = View.INVISIBLE
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txvRating).visibility = View.INVISIBLE
        }

        val productPrice = product.price
        // Price is cleared and the discount block hidden before any check, so a null price or a
        // priceNow of 0.0 leaves an empty price and no discount shown.
        holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txvPrice).text = ""
        holder.itemView.findViewById<LinearLayout>(ResourceIds.layoutDiscount).visibility = View.GONE
        if (productPrice != null) {
            if (productPrice.priceNow > 0.0) {
                holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txvPrice).text = AppUtils.formatPrice(productPrice.priceNow)

                // Example: priceNow 80, priceBeforeDiscount 100, percentDiscount 19.6 shows the
                // formatted 80, a struck-through formatted 100, and "20" followed by the
                // percentage-off label, since roundToInt rounds 19.6 up.
                if (productPrice.percentDiscount > 0.0) {
                    holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txvPriceBeforeDiscount).text = AppUtils.formatPrice(productPrice.priceBeforeDiscount)
                    // The strike-through flag is OR'd into the existing paint flags so other flags
                    // on the view are kept.
                    holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txvPriceBeforeDiscount).paintFlags = holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txvPriceBeforeDiscount).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    if (productPrice.percentDiscount > 0.0) {
                        holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txvPercentOff).text = "${productPrice.percentDiscount.roundToInt()}${context.getString(R.string.app_percentage_off_label)}"
                    } else {
                        holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txvPercentOff).text = ""
                    }
                    holder.itemView.findViewById<LinearLayout>(ResourceIds.layoutDiscount).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<LinearLayout>(ResourceIds.layoutDiscount).visibility = View.GONE
                }
            }
        }

        // A missing view id or a null field inside this block throws NullPointerException, which
        // is caught and reported; the sticker section then stops where it failed, keeping the
        // changes made before it.
        try {
            // All five image and text slot pairs start hidden, so a slot becomes visible only when
            // a sticker below fills it.
            holder.itemView.findViewById<AppCompatImageView>(ResourceIds.imgStickerMerch).visibility = View.INVISIBLE
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txvStickerMerch).visibility = View.INVISIBLE

            holder.itemView.findViewById<AppCompatImageView>(ResourceIds.imgStickerOpeco).visibility = View.INVISIBLE
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txvStickerOpeco).visibility = View.INVISIBLE

            holder.itemView.findViewById<AppCompatImageView>(ResourceIds.imgStickerSpecial).visibility = View.INVISIBLE
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txvStickerSpecial).visibility = View.INVISIBLE

            holder.itemView.findViewById<AppCompatImageView>(ResourceIds.imgSticker1Special).visibility = View.INVISIBLE
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txvSticker1Special).visibility = View.INVISIBLE

            holder.itemView.findViewById<AppCompatImageView>(ResourceIds.imgStickerDelivery).visibility = View.INVISIBLE
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txvStickerDelivery).visibility = View.INVISIBLE

            if (product.sticker.isNotEmpty()) {

                // Sorting the product's own sticker list in place matters because each slot keeps
                // the first sticker of its type, so the sticker ranked first by
                // Sticker.stickerPriority wins its slot and later ones are skipped.
                Collections.sort(product.sticker, Sticker.stickerPriority)

                // image view id and text view id of the slot the current sticker is shown in
                var merch = 0
                var special = 0

                // Each flag is 0 until its slot is taken, then 1, and is reset for every bind
                // because these are locals.
                var merchComplete = 0
                var opecoComplete = 0
                var deliveryComplete = 0
                var specialComplete = 0
                var special1Complete = 0


                // each sticker type fills its slot only once; SPECIAL has two slots, other stickers are skipped
                for (bbCodeReviewSticker in product.sticker) {
                    if (bbCodeReviewSticker.stickerType != null) {
                        // Example: sorted stickers SPECIAL, MERCH, SPECIAL, SPECIAL fill the
                        // Special slot, then the Merch slot, then the Sticker1Special slot, and
                        // the third SPECIAL hits continue; types match only the exact upper-case
                        // strings.
                        when (bbCodeReviewSticker.stickerType) {
                            "MERCH" -> if (merchComplete == 0) {
                                merchComplete = 1
                                merch = ResourceIds.imgStickerMerch
                                special = ResourceIds.txvStickerMerch
                            } else continue
                            "SPECIAL" -> if (specialComplete == 0) {
                                specialComplete = 1
                                merch = ResourceIds.imgStickerSpecial
                                special = ResourceIds.txvStickerSpecial
                            } else if (special1Complete == 0) {
                                special1Complete = 1
                                merch = ResourceIds.imgSticker1Special
                                special = ResourceIds.txvSticker1Special
                            } else continue
                            "OPECO" -> if (opecoComplete == 0) {
                                opecoComplete = 1
                                merch = ResourceIds.imgStickerOpeco
                                special = ResourceIds.txvStickerOpeco
                            } else continue
                            "DELIVERY" -> if (deliveryComplete == 0) {
                                deliveryComplete = 1
                                merch = ResourceIds.imgStickerDelivery
                                special = ResourceIds.txvStickerDelivery
                            } else continue
                            else -> continue
                        }
                        // Image mode needs both isUsePixelId and a non-blank url; the text view is
                        // hidden and the picture is loaded with Glide.with(context) rather than
                        // the adapter's glideRequests.
                        if (bbCodeReviewSticker.isUsePixelId && !AppUtils.isBlank(bbCodeReviewSticker.url)) {
                            holder.itemView.findViewById<AppCompatTextView>(special).visibility = View.INVISIBLE
                            holder.itemView.findViewById<AppCompatImageView>(merch).visibility = View.VISIBLE
                            Glide.with(context)
                                .load(bbCodeReviewSticker.url)
                                .placeholder(R.drawable.ic_placeholder_scan)
                                .into(holder.itemView.findViewById<AppCompatImageView>(merch))
                        } else {
                            // Colors are trimmed of spaces and control characters (anything at or
                            // below ' ') before AppUtils.replaceIfContains is applied, so "
                            // #ff0000\n" becomes "#ff0000" before that call.
                            val color = bbCodeReviewSticker.color?.trim { it <= ' ' }?.let { AppUtils.replaceIfContains("##", "#", it) }
                            val textColor = bbCodeReviewSticker.textColor?.trim { it <= ' ' }?.let { AppUtils.replaceIfContains("##", "#", it) }
                            holder.itemView.findViewById<AppCompatImageView>(merch).visibility = View.INVISIBLE
                            // A null color leaves the text view's background as it was, and a null
                            // textColor leaves its text color as it was.
                            if (color != null) {
                                ViewUtils.setBackgroundColorHex(holder.itemView.findViewById<AppCompatTextView>(special), color)
                            }
                            if (textColor != null) {
                                try {
                                    // Lowercasing with Locale.ROOT keeps the string the same on
                                    // every device locale; Color.parseColor throws
                                    // IllegalArgumentException for text it can't read, which is
                                    // reported so the sticker name still shows in the current text
                                    // color.
                                    holder.itemView.findViewById<AppCompatTextView>(special).setTextColor(Color.parseColor(textColor.lowercase(Locale.ROOT)))
                                } catch (e: IllegalArgumentException) {
                                    capture(e)
                                }
                            }
                            holder.itemView.findViewById<AppCompatTextView>(special).text = bbCodeReviewSticker.name
                            holder.itemView.findViewById<AppCompatTextView>(special).visibility = View.VISIBLE
                        }
                    }
                }
            }
        } catch (npe: NullPointerException) {
            capture(npe)
        }
    }

    /**
     * The list is cleared first, so a null banner or null product lists leave the adapter empty,
     * and notifyDataSetChanged runs even if copying threw; this parameter shadows the
     * constructor's banner, so click callbacks keep using the constructor's name, heading and
     * type.
     */
    fun setProducts(mSideBanner: HomePageResponse.SideBannerProductFloor?) {
        this.products.clear()
        try {
            if (mSideBanner != null) {
                mSideBanner.productsLists?.let {
                    products.addAll(it.productResponseNewArrayList ?: emptyList())
                    if (products.isNotEmpty())
                        onProductItemLoadListener?.onProductsLoaded(-1, products, shoppingToolsParams)
                }
            }
        } catch (e: Exception) {
            Logger.instance.logException(e)
            capture(e)
        }
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return products.size
    }


    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{

        override fun onClick(v: View) {
            val position = this.bindingAdapterPosition
            // bindingAdapterPosition is NO_POSITION (-1) while the item is being removed or not
            // yet laid out, so taps in that window are ignored instead of indexing the list with
            // -1.
            if (position > RecyclerView.NO_POSITION) {
                val product = products[position]
                // The fixed strings "sideBannerProductsFloor" and "Other" and the false flag are
                // sent with every card tap from this adapter.
                onItemClickListener?.onItemClicked("", "", "sideBannerProductsFloor", mSideBanner.name, position, "", parentPosition, mSideBanner.floorHeading, "Other", product, mSideBanner.type, false, shoppingToolsParams)
            }
        }

        init {
            // The whole card is the click target for onClick, while the add-to-cart button gets
            // its own listener, so a tap on the button is handled by that listener rather than by
            // onClick.
            itemView.setOnClickListener(this)

            val btn = this.itemView.findViewById<Button>(ResourceIds.btnAddToCart)
            btn.setOnClickListener {
                val position = this.bindingAdapterPosition
                if (position > RecyclerView.NO_POSITION) {
                    val product = products[position]
                    onItemClickListener?.onProductAddToCart(product, usedFor, shoppingToolsParams)
                }
            }
        }
    }
}
