/*
 * Binds the products of a home-page ProductList to product cards and forwards taps to an
 * ItemClickListener. Products are copied into the adapter's own products list at construction and
 * again in updateProducts, and each copy is reported to the ProductClickListener. onBindViewHolder
 * reads that list by position to fill the image, brand, label, rating and price views. The view
 * holder reads the same list by adapterPosition when a card or its button is tapped. The list
 * should therefore be replaced only through updateProducts, which calls notifyDataSetChanged after
 * refilling it.
 */
package app.home.adapters

import android.content.Context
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
import listeners.ItemClickListener
import listeners.ProductClickListener
import app.log.capture
import logging.Logger
import app.util.AppUtils
import app.util.appendSquareImageParams
import analytics.PageType
import analytics.ShoppingTools
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.RequestManager
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.wcms.HomePageResponse.ProductList
import kotlin.math.roundToInt

/**
 * parentPosition is passed unchanged into every onItemClicked call, usedFor goes only into
 * onProductAddToCart, and context serves only to read the percentage-off label.
 */
class ProductListAdapter(
    private val context: Context,
    private val glideRequests: RequestManager,
    private val productList: ProductList,
    private val clickListener: ItemClickListener?,
    private val parentPosition: Int,
    private val loadListener: ProductClickListener?,
    private val usedFor: PageType?,
    private val toolsParams: ShoppingTools?
) :
    RecyclerView.Adapter<ProductListAdapter.ProductViewHolder>() {

    /**
     * This is the adapter's own copy of the products. A null productResponseNewArrayList leaves it
     * empty, so getItemCount returns 0.
     */
    private val products: ArrayList<ProductResponseNew> = ArrayList()
    private var selectedPosition = -1

    init {
        // The load listener is called only when the incoming list is non-null. It receives this
        // adapter's products instance itself, which updateProducts later clears and refills in
        // place.
        productList.productResponseNewArrayList?.let {
            products.addAll(it)
            loadListener?.onProductsLoaded(0, products, toolsParams)
        }
    }

    /**
     * Holders are reused, so the rating and discount visibility are set on both branches of their
     * checks; a recycled card would otherwise keep the previous product's state.
     */
    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = products[position]
        // A product with no image shows the placeholder.
        val imageUrl = product.productImages.firstOrNull()
        val pdtImage = holder.itemView.findViewById<AppCompatImageView>(ResourceIds.productImage)
        if (pdtImage != null) {
            glideRequests.load(imageUrl?.appendSquareImageParams()).placeholder(R.drawable.ic_placeholder_scan)
                .transition(GenericTransitionOptions.with(android.R.anim.fade_in)).into(pdtImage)
        }
        // The rating is shown as plain float text, so 4.5 reads "4.5" and 4 reads "4.0".
        holder.itemView.findViewById<AppCompatTextView>(ResourceIds.ratingText).text = "" + product.productRating
        holder.itemView.findViewById<AppCompatTextView>(ResourceIds.webLabelText).text = product.webLabel
        holder.itemView.findViewById<AppCompatTextView>(ResourceIds.brandText).text = product.brand?.brandName
        // A rating of zero or less hides both rating views with INVISIBLE, which still reserves
        // their space in the layout, unlike the GONE used for the discount row.
        if (product.productRating > 0f) {
            holder.itemView.findViewById<AppCompatRatingBar>(ResourceIds.ratingBar).rating = product.productRating
            holder.itemView.findViewById<AppCompatRatingBar>(ResourceIds.ratingBar).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.ratingText).text = "" + product.productRating
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.ratingText).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatRatingBar>(ResourceIds.ratingBar).visibility = View.INVISIBLE
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.ratingText).visibility = View.INVISIBLE
        }
        // Price views are filled only when a price exists and its current value is positive, and
        // cleared otherwise.
        val price = product.price
        if (price != null && price.priceNow > 0) {
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.priceText).text =
                AppUtils.formatPrice(price.priceNow)
            // With a discount, the old price is struck through and the discount text is the
            // rounded percentage plus the label, so a percentDiscount of 24.6 shows "25" followed
            // by app_percentage_off_label.
            if (price.percentDiscount > 0) {
                val priceTv = holder.itemView.findViewById<AppCompatTextView>(ResourceIds.oldPriceText)
                priceTv.text = AppUtils.formatPrice(price.priceBeforeDiscount)
                // The strike-through flag is OR-ed into the existing paint flags, so other flags
                // already on the view are kept.
                priceTv.paintFlags = priceTv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                if (price.percentDiscount > 0) {
                    holder.itemView.findViewById<AppCompatTextView>(ResourceIds.discountText).text =
                        price.percentDiscount.roundToInt()
                            .toString() + context.getString(R.string.app_percentage_off_label)
                } else {
                    holder.itemView.findViewById<AppCompatTextView>(ResourceIds.discountText).text = ""
                }
                holder.itemView.findViewById<LinearLayout>(ResourceIds.discountLayout).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<LinearLayout>(ResourceIds.discountLayout).visibility = View.GONE
            }
        } else {
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.priceText).text = ""
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.oldPriceText).text = ""
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.discountText).text = ""
            holder.itemView.findViewById<LinearLayout>(ResourceIds.discountLayout).visibility = View.GONE
        }
    }

    /**
     * Every product uses the single item_wcms_product_details layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        return ProductViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_wcms_product_details, parent, false)
        )
    }

    /**
     * A tap on the card calls onItemClicked. A tap on the action button calls onProductAddToCart.
     */
    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Both listeners are set once when the holder is created, not on each bind, so they find
         * the product through adapterPosition at tap time.
         */
        init {
            itemView.setOnClickListener(this)
            itemView.findViewById<Button>(ResourceIds.productActionButton).setOnClickListener {
                val pos = adapterPosition
                // adapterPosition is RecyclerView.NO_POSITION (-1) while the holder has no bound
                // item, for example during a pending data change, and such taps are dropped.
                if (pos > -1) {
                    val selProduct = products[pos]
                    clickListener?.onProductAddToCart(selProduct, usedFor, toolsParams)
                }
            }
        }

        override fun onClick(v: View?) {
            val pos = adapterPosition
            if (pos > -1) {
                val selProduct = products[pos]
                // The product, the list's name, headline and type, the tap position and
                // parentPosition vary per tap; the other arguments are fixed, with
                // "sideBannerProductsFloor" as the third value.
                clickListener?.onItemClicked(
                    "",
                    "",
                    "sideBannerProductsFloor",
                    productList.name,
                    pos,
                    "",
                    parentPosition,
                    productList.headline,
                    "Other",
                    selProduct,
                    productList.type,
                    false,
                    toolsParams
                )
            }
        }
    }

    /**
     * The list is cleared before the try. If copying or the listener call throws, the error is
     * logged and passed to capture, and notifyDataSetChanged still runs over whatever products
     * then holds. A null new list leaves the adapter empty and the listener is not called.
     */
    fun updateProducts(productList: ProductList) {
        products.clear()
        try {
            productList.productResponseNewArrayList?.let {
                products.addAll(it)
                loadListener?.onProductsLoaded(0, products, toolsParams)
            }
        } catch (e: Exception) {
            Logger.logError(e)
            capture(e)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return products.size
    }
}
