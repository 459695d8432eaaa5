/*
 * Drives a product list that can mix banner cards with product cards. Callers fill it with
 * setProducts, which replaces the list, or appendProducts, which adds a page; both report the new
 * items and their starting index to the optional load listener. Each item's view type depends on
 * whether it carries a category card. onBindViewHolder then either loads the banner image or
 * passes the product and all listeners to whichever product holder was created. Taps on a banner
 * go through onBannerCardClick to the required banner listener.
 */
package sg.torrodex.app.home.sportCategory

import analytics.PageType
import analytics.ShoppingTools
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import sg.torrodex.app.R.id as ResourceIds
import listeners.ProductClickListener
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.algolia.AlgoliaProductResponse
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.multiLang.CountryData

/**
 * Every listener except iBannerClicked is nullable. insideStore, isGrid, usedFor and
 * shoppingToolsParams stay fixed for the adapter's life.
 */
class ProductBannerAdapter(
    private val context: Context,
    private val iSportsDetailItemClicked: ISportsDetailItemListener?,
    private val iSportsColorClicked: ISportsColorListener?,
    private val iSportsRatingClicked: ISportsRatingListener?,
    private val iSportsAddToCartClicked: ISportsAddToCartListener?,
    private val iBannerClicked: IBannerClickListener,
    private val insideStore: Boolean,
    private val isGrid: Boolean,
    private val onProductItemLoadListener: ProductClickListener?,
    private val usedFor: PageType?,
    private val shoppingToolsParams: ShoppingTools?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backs the item count and every bind. Only setProducts and appendProducts send change
     * notifications.
     */
    val products = mutableListOf<AlgoliaProductResponse>()
    private var isLoading = false
    /**
     * Passed unchanged to each product holder's bind. setCountryData does not refresh rows that
     * are already bound, so a new value shows up only on later binds.
     */
    private var countries: List<CountryData>? = mutableListOf()

    fun setCountryData(countries: List<CountryData>?) {
        this.countries = countries
    }

    fun setProducts(algoliaSearchResponses: List<AlgoliaProductResponse>?) {
        products.clear()
        val safeList = algoliaSearchResponses ?: emptyList()
        products.addAll(safeList)
        notifyDataSetChanged()
        // Reports start index 0 and the list as it was given, which may be null even though the
        // adapter stored an empty list.
        onProductItemLoadListener?.onProductsLoaded(0, algoliaSearchResponses, shoppingToolsParams)
    }

    /**
     * Example: with 20 items and 10 appended, oldCount is 20, rows 20 to 29 are inserted, and the
     * listener receives 20 as the start.
     */
    fun appendProducts(algoliaSearchResponses: List<AlgoliaProductResponse>) {
        val oldCount = products.size
        products.addAll(algoliaSearchResponses)
        notifyItemRangeInserted(oldCount, algoliaSearchResponses.size)
        onProductItemLoadListener?.onProductsLoaded(oldCount, algoliaSearchResponses, shoppingToolsParams)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = layoutInflater.inflate(R.layout.item_category_banner, parent, false)
        // Decide view based on grid or list
        return when {
            isGrid -> {
                // In grid mode, only type 17 uses the banner layout inflated above; type 26 gets a
                // grid product holder built by its own factory.
                if (viewType == 17) BannerViewHolder(itemView) else {
                    SportProductViewHolder.create(parent)
                }
            }
            else -> {
                // In list mode, every item gets a list product holder whatever its view type,
                // banners included.
                ProductViewHolder.create(parent)
            }
        }
    }

    override fun getItemCount() = products.size

    /**
     * The id is just the position, so it changes whenever items shift.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * Example: an item with a non-null categoryCard is type 17 even if it also has product fields;
     * every other item is type 26.
     */
    override fun getItemViewType(position: Int): Int {
        return if (products[position].categoryCard != null) {
            17
        } else {
            26
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            17 -> {
                // Falls back to an empty string when the card, its banner or the mobile image URL
                // is missing.
                val url = products[position].categoryCard?.bannerCard?.imageMediaUrlMobile ?: ""
                Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_placeholder_scan)
                    .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                    .into(holder.itemView.findViewById<AppCompatImageView>(ResourceIds.imvBanner))
                // The lambda keeps the position captured at this bind.
                holder.itemView.findViewById<AppCompatImageView>(ResourceIds.imvBanner)
                    .setOnClickListener { onBannerCardClick(position, it) }
            }
            else -> {
                val response = products[position]
                // Both holder types take the same arguments; a holder of neither type is left
                // unbound.
                if (holder is ProductViewHolder) {
                    holder.bind(
                        response,
                        iSportsDetailItemClicked,
                        iSportsColorClicked,
                        iSportsRatingClicked,
                        iSportsAddToCartClicked,
                        insideStore,
                        isLoading,
                        usedFor,
                        shoppingToolsParams,
                        countries
                    )
                } else if (holder is SportProductViewHolder) {
                    holder.bind(
                        response,
                        iSportsDetailItemClicked,
                        iSportsColorClicked,
                        iSportsRatingClicked,
                        iSportsAddToCartClicked,
                        insideStore,
                        isLoading,
                        usedFor,
                        shoppingToolsParams,
                        countries
                    )
                }
            }
        }
    }

    inner class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface ISportsColorListener {
        fun onSportsColorClicked(modelData: AlgoliaProductResponse?, position: Int)
    }

    interface ISportsRatingListener {
        fun onSportsRatingClicked(modelData: AlgoliaProductResponse?, position: Int)
    }


    interface ISportsDetailItemListener {
        fun onSportsDetailItemClicked(
            modelData: AlgoliaProductResponse?,
            position: Int,
            shoppingToolsParams: ShoppingTools?
        )
    }

    interface ISportsAddToCartListener {
        fun onSportsAddToCartClicked(
            modelData: AlgoliaProductResponse?,
            position: Int,
            usedFor: PageType?,
            shoppingToolsParams: ShoppingTools?
        )
    }


    /**
     * Fires only when the item's category card has a bannerCard and the position is 0 or more. The
     * position is sent as both position and parentPosition, along with fixed strings for the
     * banner type and source, no product response, and view type 17.
     */
    private fun onBannerCardClick(position: Int, v: View?) {
        val categoryCard = products[position].categoryCard
        categoryCard?.bannerCard?.let { bannerCard ->
            if (position > RecyclerView.NO_POSITION) {
                iBannerClicked.onBannerItemClicked(
                    bannerCard.pageTypeApp, bannerCard.idDataApp,
                    "heroBanner", bannerCard.name,
                    position, bannerCard.id,
                    position, "", "Other", null, 17, shoppingToolsParams
                )
            }
        }
    }

    /**
     * onBannerCardClick is the only caller shown. Its twelve arguments are passed by position, so
     * their order must match this signature.
     */
    interface IBannerClickListener {
        fun onBannerItemClicked(
            pageToLandOn: String?,
            idDataApp: String?,
            bannerType: String?,
            bannerName: String?,
            position: Int,
            id: String?,
            parentPosition: Int,
            floorHeading: String?,
            fromOpecco: String?,
            productResponseNew: ProductResponseNew?,
            viewType: Int,
            shoppingToolsParams: ShoppingTools?
        )
    }

}
