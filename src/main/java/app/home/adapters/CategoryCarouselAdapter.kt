/*
 * Shows the image cards of one category carousel as tiles, each with a caption and a Glide-loaded
 * image. Cards are copied into the adapter's own list at construction and replaced wholesale by
 * setCarousel. Binding and click handling both index into that list by adapter position. A tap on
 * a tile's image reports the card's routing fields, its index and parentPosition to the optional
 * ItemClickListener, tagged "categoryCarousel".
 */
package app.home.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.ShoppingTools
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.util.AppUtils
import app.util.appendSquareImageParams
import com.bumptech.glide.RequestManager
import listeners.ItemClickListener
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.wcms.HomePageResponse

/**
 * Adapter for category carousel items in the home screen
 */
class CategoryCarouselAdapter(
    private val context: Context,
    private val glideRequests: RequestManager,
    private val mCategoryCarousel: HomePageResponse.CategoryCarousel,
    private val onItemClickListener: ItemClickListener?,
    private val parentPosition: Int,
    private val shoppingToolsParams: ShoppingTools?
) : RecyclerView.Adapter<CategoryCarouselAdapter.CarouselViewHolder>() {
    /**
     * Backs every position; getItemCount, onBindViewHolder and onClick all read it, so changes
     * must be followed by a notify call.
     */
    private val mItems: MutableList<HomePageResponse.ImageCard> = ArrayList()
    /**
     * The density scale is truncated, so 2.75 becomes 2; with 3, itemWidth is 216 and itemHeight
     * 354.
     */
    private val columnWidth =
        AppUtils.getDensityScale(context).toInt()
    private val itemWidth = 72 * columnWidth
    private val itemHeight = 118 * columnWidth

    init {
        // A carousel with null cards leaves the adapter empty rather than failing.
        mCategoryCarousel.categoryCarouselImageCards?.let {
            mItems.addAll(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
        return CarouselViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_category_carousel,
                parent,
                false
            )
        )
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(
        holder: CarouselViewHolder,
        position: Int,
    ) {
        val item = mItems[position]

        // The caption is the card's imageTags value, while the card's name is only sent on click.
        holder.itemView.findViewById<AppCompatTextView>(ResourceIds.label).text = item.imageTags

        val url = item.imageMediaUrlMobile

        val promoImage =
            holder.itemView.findViewById<AppCompatImageView>(ResourceIds.promo_image)

        // No image is loaded when the inflated layout has no promo_image view.
        promoImage?.let {
            glideRequests
                .load(
                    url?.let { u ->
                        u.appendSquareImageParams()
                    },
                ).placeholder(R.drawable.ic_placeholder_scan)
                .transition(com.bumptech.glide.GenericTransitionOptions.with(android.R.anim.fade_in))
                .into(it)
        }
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    /**
     * Clears first so cards from an earlier carousel never linger; a null card list empties the
     * adapter.
     */
    fun setCarousel(mCategoryCarousel: HomePageResponse.CategoryCarousel) {
        this.mItems.clear()
        mCategoryCarousel.categoryCarouselImageCards?.let { items ->
            mItems.addAll(items)
        }

        notifyDataSetChanged()
    }

    inner class CarouselViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        override fun onClick(v: View?) {
            // adapterPosition is -1 while the holder has no bound position, so such taps are
            // ignored.
            val index = adapterPosition
            if (index > -1) {
                val itemModel = mItems[index.toInt()]
                if (onItemClickListener != null) {
                    // Besides card fields, this passes the fixed values "categoryCarousel", an
                    // empty string, "navigation_gender", null and true, and the constructor's
                    // shoppingToolsParams unchanged.
                    onItemClickListener.onItemClicked(
                        itemModel.pageTypeApp,
                        itemModel.idDataApp,
                        "categoryCarousel",
                        itemModel.name,
                        index,
                        itemModel.id,
                        parentPosition,
                        "",
                        "navigation_gender",
                        null,
                        itemModel.getViewType(),
                        true,
                        shoppingToolsParams,
                    )
                }
            }
        }

        init {
            // Only the image is clickable; taps on the caption do nothing.
            itemView.findViewById<AppCompatImageView>(ResourceIds.promo_image)?.apply {
                setOnClickListener(this@CarouselViewHolder)
            }
        }
    }
}
