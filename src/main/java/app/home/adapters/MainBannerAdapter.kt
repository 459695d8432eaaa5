/*
 * Shows the home page's main banner as a RecyclerView of images, one per banner card. Cards are
 * copied out of the MainBanner into bannerCards at construction and again in updateMainBanner.
 * onBindViewHolder reads that list to load each image with Glide, and the view holder's click
 * handler reads it to report the tapped card to the ItemClickListener. Binding and clicks both
 * index bannerCards by adapter position, so the list must only change through updateMainBanner,
 * which redraws every row.
 */
package app.home.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import listeners.ItemClickListener
import sg.torrodex.app.R.id as ResourceIds
import app.util.AppUtils
import app.util.appendSquareImageParams
import analytics.ShoppingTools
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import sg.torrodex.app.common.data.dto.wcms.HomePageResponse

class MainBannerAdapter(
    context: Context,
    private val glideRequests: RequestManager,
    private val mBanner: HomePageResponse.MainBanner,
    private val onItemClickListener: ItemClickListener?,
    private val parentPosition: Int,
    private val shoppingToolsParams: ShoppingTools?,
    private val fromWCMSHome: Boolean,
) : RecyclerView.Adapter<MainBannerAdapter.MainBannerViewHolder>() {
    /**
     * Private copy of the cards; a null card list leaves it empty, so getItemCount returns 0 and
     * no rows are shown.
     */
    private val bannerCards: ArrayList<HomePageResponse.BannerCard> = ArrayList()
    /** The image sizes are computed from the full density. */
    private val imageHeight = (AppUtils.getDensityScale(context) * 310).toInt()
    /**
     * Pixel size requested for each image: 375 by 310 units scaled by density and truncated to
     * Int, so a density scale of 3.0 gives 1125 wide by 930 high.
     */
    private val imageWidth = (AppUtils.getDensityScale(context) * 375).toInt()

    init {
        mBanner.mainBannerCards?.let { bannerCards.addAll(it) }
    }


    override fun onBindViewHolder(holder: MainBannerViewHolder, position: Int) {
        val bannerCard = bannerCards[position]
        with(bannerCard) {
            // The size goes into an f query parameter, e.g. "?f=1125x930" at density scale 3.0,
            // before the URL is passed through appendSquareImageParams.
            val imageUrl = "$imageMediaUrlMobile?f=${imageWidth}x${imageHeight}"
            val imageCardView =
                holder.itemView.findViewById<AppCompatImageView>(ResourceIds.resIdAppCompatImageView1)
            if (imageCardView != null) {
                val request: RequestBuilder<Drawable> =
                    glideRequests.load(imageUrl.appendSquareImageParams())
                        .placeholder(sg.torrodex.app.R.drawable.ic_placeholder_scan)
                request.transition(
                    GenericTransitionOptions.with(android.R.anim.fade_in)
                ).into(imageCardView)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainBannerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(sg.torrodex.app.R.layout.item_main_banner, parent, false)
        return MainBannerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return bannerCards.size
    }

    /**
     * Clears and refills the cards, then calls notifyDataSetChanged because no per-item diff is
     * computed; the mBanner property from the constructor is left as it was.
     */
    fun updateMainBanner(mBanner: HomePageResponse.MainBanner) {
        bannerCards.clear()
        mBanner.mainBannerCards?.let { bannerCards.addAll(it) }
        notifyDataSetChanged()
    }

    inner class MainBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        init {
            // Only the image view receives the listener, so taps elsewhere in the row do nothing,
            // and a layout without this view gives a row that cannot be clicked.
            itemView.findViewById<AppCompatImageView>(ResourceIds.resIdAppCompatImageView1)
                ?.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            val position = adapterPosition
            // adapterPosition is -1 (RecyclerView.NO_POSITION) while the holder is not bound to a
            // live position, for example during removal; such clicks are dropped before
            // bannerCards is indexed.
            if (position > -1) {
                val bannerCard = bannerCards[position]
                onItemClickListener?.let {
                    with(bannerCard) {
                        it.onItemClicked(
                            pageTypeApp = pageTypeApp,
                            idDataApp = idDataApp,
                            uniqueName = "mainBanner",
                            subCategorySelected = name,
                            positionSelected = position,
                            subCategoryId = id,
                            parentPosition = parentPosition,
                            categorySelected = "",
                            trackPageName = "opeco${bannerCard.name}",
                            navigationRouteAppWithParams = null,
                            itemViewType = getViewType(),
                            isStoreCarouselView = false,
                            shoppingToolsParams = ShoppingTools().apply {
                                // A new ShoppingTools is built on every click, so the object
                                // passed to the constructor is not changed; the card name comes
                                // first when fromWCMSHome is true, e.g. "Sale - Home", and last
                                // otherwise, e.g. "Home - Sale".
                                label =
                                    if (fromWCMSHome) {
                                        "${name} - ${shoppingToolsParams?.label}"
                                    } else {
                                        "${shoppingToolsParams?.label} - ${name}"
                                    }
                                detail = shoppingToolsParams?.detail
                                origin = shoppingToolsParams?.origin
                            }
                        )
                    }
                }
            }
        }
    }
}
