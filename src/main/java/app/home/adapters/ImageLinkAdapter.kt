/*
 * Renders image-and-text links with the same tile layout and Glide loading as the category
 * carousel. The links are copied into a private list at construction and swapped by setLinks.
 * Binding and click handling index into that private list. On a tap of a tile's image, the link's
 * routing fields, heading and position go to the optional ItemClickListener tagged
 * "imgTextLinkFloor". A fresh ShoppingTools is sent with them, whose label appends the link name
 * to the label passed in.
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
 * Adapter for image link items in the home screen
 */
class ImageLinkAdapter(
    private val context: Context,
    private val glideRequests: RequestManager,
    private val mItems: ArrayList<HomePageResponse.ImgTextLink>?,
    private val onItemClickListener: ItemClickListener?,
    private val parentPosition: Int,
    private val shoppingToolsParams: ShoppingTools?
) : RecyclerView.Adapter<ImageLinkAdapter.ImageLinkViewHolder>() {
    /**
     * Holds its own copy of the entries, so later changes to the constructor's list do not show
     * until setLinks is called.
     */
    private val mSingleItemTextLocationFooterItemList: MutableList<HomePageResponse.ImgTextLink> = ArrayList()
    private val columnWidth =
        AppUtils.getDensityScale(context).toInt()
    private val itemWidth = 72 * columnWidth
    private val itemHeight = 118 * columnWidth

    init {
        // A null list yields an empty adapter.
        mItems?.let {
            mSingleItemTextLocationFooterItemList.addAll(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageLinkViewHolder {
        return ImageLinkViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_category_carousel,
                parent,
                false
            )
        )
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(
        holder: ImageLinkViewHolder,
        position: Int
    ) {
        val item = mSingleItemTextLocationFooterItemList[position]

        // The caption comes from the link's text field.
        holder.itemView.findViewById<AppCompatTextView>(ResourceIds.label).text = item.text

        val url = item.imageMediaUrlMobile

        val promoImage =
            holder.itemView.findViewById<AppCompatImageView>(ResourceIds.promo_image)

        // No image load happens if the layout lacks promo_image.
        promoImage?.let {
            glideRequests
                .load(
                    url?.let { u ->
                        u.appendSquareImageParams()
                    }
                )
                .placeholder(R.drawable.ic_placeholder_scan)
                .transition(com.bumptech.glide.GenericTransitionOptions.with(android.R.anim.fade_in))
                .into(it)
        }
    }

    override fun getItemCount(): Int {
        return mSingleItemTextLocationFooterItemList.size
    }

    /**
     * Replaces all entries; passing null empties the adapter.
     */
    fun setLinks(mItems: ArrayList<HomePageResponse.ImgTextLink>?) {
        this.mSingleItemTextLocationFooterItemList.clear()
        mItems?.let {
            mSingleItemTextLocationFooterItemList.addAll(it)
        }

        notifyDataSetChanged()
    }

    inner class ImageLinkViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        override fun onClick(v: View?) {
            val index = adapterPosition
            // Taps are skipped while adapterPosition is -1, meaning no bound position.
            if (index > -1) {
                val itemModel = mSingleItemTextLocationFooterItemList[index.toInt()]
                if (onItemClickListener != null) {
                    // Unlike the category carousel, this passes the link's heading and a new
                    // ShoppingTools object instead of the constructor's one.
                    onItemClickListener.onItemClicked(
                        itemModel.pageTypeApp,
                        itemModel.idDataApp,
                        "imgTextLinkFloor",
                        itemModel.name,
                        index,
                        itemModel.id,
                        parentPosition,
                        itemModel.heading,
                        "navigation_gender",
                        null,
                        itemModel.getViewType(),
                        true,
                        ShoppingTools().apply {
                            // detail and origin are copied from shoppingToolsParams and become
                            // null when it is null.
                            detail = shoppingToolsParams?.detail
                            origin = shoppingToolsParams?.origin
                            // With label "Home" and link name "Shoes" this gives "Home - Shoes"; a
                            // null shoppingToolsParams or label gives "null - Shoes" through
                            // string templating.
                            label = "${shoppingToolsParams?.label} - ${itemModel.name}"
                        }
                    )
                }
            }
        }

        init {
            // Only the image view gets the click listener.
            itemView.findViewById<AppCompatImageView>(ResourceIds.promo_image)?.apply {
                setOnClickListener(this@ImageLinkViewHolder)
            }
        }
    }
}
