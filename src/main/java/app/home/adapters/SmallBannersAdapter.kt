/*
 * Shows the image cards of a SmallBanners section and reports taps on a card's image to an
 * ItemClickListener. Cards are copied into bannerCards at construction and in updateBanners, which
 * also swaps the stored miniBanner. Binding and clicks both read bannerCards by position, and a
 * click also reads miniBanner at tap time. Each tap builds its own ShoppingTools from the shared
 * toolsParams and the card's name.
 */
package app.home.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import listeners.ItemClickListener
import app.util.AppUtils
import app.util.appendSquareImageParams
import analytics.ShoppingTools
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.RequestManager
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.wcms.HomePageResponse.BannerCard
import sg.torrodex.app.common.data.dto.wcms.HomePageResponse.SmallBanners

/**
 * context is a plain constructor parameter, used only to compute the image size when the adapter
 * is built.
 */
class SmallBannersAdapter(
    context: Context,
    private val glideRequests: RequestManager,
    private var miniBanner: SmallBanners,
    private val clickListener: ItemClickListener?,
    private val parentPosition: Int,
    private val toolsParams: ShoppingTools?,
    private val fromWCMSHome: Boolean
) :
    RecyclerView.Adapter<SmallBannersAdapter.SmallBannerViewHolder>() {

    private val bannerCards: ArrayList<BannerCard> = ArrayList()
    /** The image size is computed from the full density. */
    private val imageHeight = (230 * AppUtils.getDensityScale(context)).toInt()
    /**
     * At density 2 this requests 660x460 pixels, written width first as "?f=660x460".
     */
    private val imageWidth = (330 * AppUtils.getDensityScale(context)).toInt()

    init {
        // A null smallBannerCards list leaves the adapter with no items.
        miniBanner.smallBannerCards?.let { bannerCards.addAll(it) }
    }

    override fun onBindViewHolder(holder: SmallBannerViewHolder, position: Int) {
        val currentPromise = bannerCards[position]
        // The "?f=" parameter asks for the image at the slot's pixel size
        val imageUrl = currentPromise.imageMediaUrlMobile + "?f=" + imageWidth + "x" + imageHeight
        val bannerImage = holder.itemView.findViewById<AppCompatImageView>(ResourceIds.bannerImage)
        // Binding only loads the image; with no bannerImage view in the layout, nothing is loaded.
        if (bannerImage != null) {
            // Every URL goes through Glide here, with no separate SVG path as in
            // PromiseSectionAdapter.
            glideRequests.load(imageUrl.appendSquareImageParams()).placeholder(R.drawable.ic_placeholder_scan)
                .transition(GenericTransitionOptions.with(android.R.anim.fade_in)).into(bannerImage)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmallBannerViewHolder {
        return SmallBannerViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_small_banners, parent, false)
        )
    }

    /**
     * Replaces the cards and the stored miniBanner, so click events report the new floorHeading.
     */
    fun updateBanners(miniBanner: SmallBanners) {
        this.miniBanner = miniBanner
        bannerCards.clear()
        miniBanner.smallBannerCards?.let { bannerCards.addAll(it) }
        notifyDataSetChanged()
    }

    inner class SmallBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            // Only the image view takes taps, not the whole card. The safe call skips the listener
            // when the layout has no bannerImage, so such a card cannot be tapped.
            itemView.findViewById<AppCompatImageView>(ResourceIds.bannerImage)?.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            val pos = adapterPosition
            // A position of -1 means the holder has no bound item, and the tap is dropped.
            if (pos > -1) {
                val selBanner = bannerCards[pos]
                // The card supplies the page type, data id, name, id and view type. "smallBanners"
                // is the third value and no product is passed.
                clickListener?.onItemClicked(
                    selBanner.pageTypeApp,
                    selBanner.idDataApp,
                    "smallBanners",
                    selBanner.name,
                    pos,
                    selBanner.id,
                    parentPosition,
                    miniBanner.floorHeading,
                    "Other",
                    null,
                    selBanner.getViewType(),
                    false,
                    ShoppingTools().apply {
                        // Each click gets a fresh ShoppingTools, so the shared toolsParams is not
                        // changed. Label "Home" and name "Sale" give "Home - Sale". A null
                        // toolsParams or label gives just "Sale".
                        this.label = toolsParams?.label?.let { "$it - " }.orEmpty() + selBanner.name
                        // detail and origin are copied from toolsParams and are null when
                        // toolsParams is null.
                        this.detail = toolsParams?.detail
                        this.origin = toolsParams?.origin
                    }
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return bannerCards.size
    }
}
