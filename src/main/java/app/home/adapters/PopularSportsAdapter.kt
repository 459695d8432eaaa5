/*
 * Shows the popular sports carousel as a RecyclerView of tiles, each with a heading and an image.
 * Cards from the PopularSportsCarousel are copied into popularSportsCards at construction and by
 * updatePopularSports. onBindViewHolder fills each tile from that list. A click anywhere on a tile
 * reports the card, the carousel's floorHeading and a shopping-tools label to the
 * ItemClickListener. The label base is read once from shoppingToolsParams when the adapter is
 * built.
 */
package app.home.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import listeners.ItemClickListener
import sg.torrodex.app.R.id as ResourceIds
import app.util.AppUtils
import app.util.appendSquareImageParams
import analytics.ShoppingTools
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.wcms.HomePageResponse

class PopularSportsAdapter(
    private val context: Context,
    private val glideRequests: RequestManager,
    private val mPopularSports: HomePageResponse.PopularSportsCarousel,
    private val onItemClickListener: ItemClickListener?,
    private val parentPosition: Int,
    private val shoppingToolsParams: ShoppingTools?,
    private val fromWCMSHome: Boolean
) : RecyclerView.Adapter<PopularSportsAdapter.PopularSportsViewHolder>() {
    private val popularSportsCards: ArrayList<HomePageResponse.ImgTextLink> = ArrayList()
    /**
     * Holds the density scale truncated to Int, so 2.75 becomes 2, giving itemWidth 144 and
     * itemHeight 236; at 3.0 they are 216 and 354.
     */
    private val screenWidth = AppUtils.getDensityScale(context).toInt()
    private val itemWidth = screenWidth * 72
    private val itemHeight = screenWidth * 118
    /**
     * Captured once, before any click rewrites shoppingToolsParams.label, so each click's label is
     * this base plus one card name rather than growing with every click.
     */
    private val shoppingToolsBaseLabel = shoppingToolsParams?.label
    init {
        mPopularSports.popularSportsCards?.let { popularSportsCards.addAll(it) }
    }

    override fun onBindViewHolder(holder: PopularSportsViewHolder, position: Int) {
        val popularSport = popularSportsCards[position]
        with(popularSport) {
            // Declared as a non-null view type, so the inflated layout must contain this text view
            // for binding to succeed.
            val heading: AppCompatTextView =
                holder.itemView.findViewById(ResourceIds.resIdAppCompatTextView5)
            heading.text = popularSport.heading
            // Unlike the main banner, no size query is added here; a null URL stays null through
            // the safe call and is passed to Glide as is.
            val imageUrl = imageMediaUrlMobile
            val imageCardView =
                holder.itemView.findViewById<AppCompatImageView>(ResourceIds.resIdAppCompatImageView0)
            if (imageCardView != null) {
                val request: RequestBuilder<Drawable> =
                    glideRequests.load(imageUrl?.appendSquareImageParams())
                        .placeholder(sg.torrodex.app.R.drawable.ic_placeholder_scan)
                request.transition(
                    GenericTransitionOptions.with(android.R.anim.fade_in)
                ).into(imageCardView)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopularSportsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_popular_sports_carousel, parent, false)
        return PopularSportsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return popularSportsCards.size
    }

    /**
     * Replaces only the cards; categorySelected on click still comes from the carousel given to
     * the constructor.
     */
    fun updatePopularSports(mCategoryCarousel: HomePageResponse.PopularSportsCarousel) {
        popularSportsCards.clear()
        mCategoryCarousel.popularSportsCards?.let { popularSportsCards.addAll(it) }
        notifyDataSetChanged()
    }

    inner class PopularSportsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        init {
            // The listener is on the whole tile, so a tap on the heading or the image both count.
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            val position = adapterPosition
            // Clicks on a holder with no adapter position (-1) are ignored before the list is
            // indexed.
            if (position > -1) {
                val popularSport = popularSportsCards[position]
                onItemClickListener?.let {
                    with(popularSport) {
                        it.onItemClicked(
                            pageTypeApp = pageTypeApp,
                            idDataApp = idDataApp,
                            uniqueName = "popularSports",
                            subCategorySelected = name,
                            positionSelected = position,
                            subCategoryId = id,
                            parentPosition = parentPosition,
                            categorySelected = mPopularSports.floorHeading,
                            trackPageName = "Other",
                            navigationRouteAppWithParams = null,
                            itemViewType = getViewType(),
                            isStoreCarouselView = false,
                            shoppingToolsParams = shoppingToolsParams?.apply {
                                // apply sets the label on the shoppingToolsParams object itself
                                // and passes that same object on; e.g. base "Home" and card "Run"
                                // give "Home - Run". A null shoppingToolsParams passes null.
                                label = "${shoppingToolsBaseLabel} - ${popularSport.name}"
                            }
                        )
                    }
                }
            }
        }
    }
}
