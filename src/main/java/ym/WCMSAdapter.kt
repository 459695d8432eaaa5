/*
 * Renders a home page made of typed floors as a vertical RecyclerView. Each floor gets a holder
 * whose layout is picked by its numeric type, and its content is bound by a binder chosen from its
 * runtime class. Most floors hold a nested horizontal list or pager. On a holder's first bind the
 * binder creates the nested adapter and layout manager; on later binds it pushes new data into the
 * existing nested adapter. Every binder passes a ShoppingTools label down to nested adapters and
 * click handlers, and nested lists save and restore their scroll offset through the caller's
 * SparseIntArray, keyed by floor position. setFloors and clearFloors replace the floor list
 * wholesale, while updateProductList patches products into one matching floor in place.
 */
package ym

import android.content.Context
import android.os.Handler
import android.util.SparseIntArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.extensions.toArrayList
import sg.torrodex.app.R.id as ResourceIds
import com.bumptech.glide.RequestManager
import app.util.AppUtils
import app.util.appendSquareImageParams
import analytics.PageType
import analytics.ShoppingTools
import me.relex.circleindicator.CircleIndicator3
import listeners.ItemClickListener
import listeners.ProductClickListener
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.wcms.HomePageResponse
import app.log.capture
import app.home.adapters.HomeViewHolder
import app.home.adapters.SpacingItemDecoration
import app.home.adapters.CategoryCarouselAdapter
import app.home.adapters.ImageLinkAdapter
import app.home.adapters.MainBannerAdapter
import app.home.adapters.PopularSportsAdapter
import app.home.adapters.ProductListAdapter
import app.home.adapters.PromiseSectionAdapter
import app.home.adapters.SideBannerProductAdapter
import app.home.adapters.SmallBannersAdapter
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Outer adapter for floor-based home content. positionList is supplied by the caller and outlives
 * rebinds; for each outer floor position it holds the first visible index of that floor's nested
 * list. onItemClickListener may be null, and then the banner taps handled here do nothing.
 * onProductItemLoadListener and usedFor are passed on to the product adapters, except in
 * bindSideBannerProduct, which passes PageType.HOMEPAGE in place of usedFor.
 */
class WCMSAdapter(
    private val positionList: SparseIntArray,
    private val context: Context,
    private val glideRequest: RequestManager,
    private val onItemClickListener: ItemClickListener?,
    private val onProductItemLoadListener: ProductClickListener,
    private val usedFor: PageType?) :

        RecyclerView.Adapter<HomeViewHolder>() {

    /**
     * The list the adapter shows. getItemCount, getItemViewType and onBindViewHolder all read it
     * by position, so it changes only together with a notify call, as in setFloors, clearFloors
     * and updateProductList.
     */
    private var floors: ArrayList<HomePageResponse.Floor> = ArrayList<HomePageResponse.Floor>()
    private var allFloors: ArrayList<HomePageResponse.Floor> = ArrayList<HomePageResponse.Floor>()

    /**
     * Takes the value from AppUtils.getDensityScale and truncates it with toInt. A value of 2.75
     * becomes 2, so the image size hint below becomes 660x460 instead of a fractional product.
     */
    private val density: Int = AppUtils.getDensityScale(context).toInt()
    /**
     * Height and width sent in the ?f= query of hero and side banner image URLs. Both are fixed
     * multiples of the truncated density, so at density 3 they are 690 and 990.
     */
    private val imageHeight: Int = 230 * density
    private val imageWidth: Int = 330 * density

    private var handler : Handler = Handler()

    /**
     * Ties a nested horizontal list to its outer floor position, so a recycled holder reopens
     * where the user left that floor. Every list binder calls it on every bind, after a
     * LinearLayoutManager is installed, because it casts the layout manager to that class both
     * here and inside the listener.
     */
    fun trackScrollPosition(recyclerView: RecyclerView, position: Int) {
        // Removes every scroll listener on the nested list, including the one added when this
        // holder was bound to another floor. Without this, scrolling would also keep writing under
        // the old position's key.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Recorded on each scroll state change (drag start, settling, idle), so the stored
                // value is the first visible item at the moment scrolling stops.
                // findFirstVisibleItemPosition returns -1 when nothing is laid out, and that -1 is
                // stored as well.
                val scrollPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                positionList.put(position, scrollPosition) // Store scroll position
            }
        })

        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // A floor never seen before defaults to 0, which scrolls its nested list to the start. A
        // stored -1 fails the check below and leaves the list where it is. On a first bind the
        // adapter is attached only after this call; LinearLayoutManager keeps the pending position
        // and applies it at the next layout pass.
        val savedScrollPosition = positionList.get(position, 0)
        if (savedScrollPosition >= 0) {
            layoutManager.scrollToPositionWithOffset(savedScrollPosition, 0)
        }
    }



    /**
     * Apart from MainBannerViewHolder, these holder subclasses carry no state of their own and
     * only give each floor kind a distinct class. The binders look up child views by id on
     * itemView at every bind.
     */
    inner class SideBannerViewHolder(itemView: View) : HomeViewHolder(itemView)

    inner class SmallBannersViewHolder(itemView: View) : HomeViewHolder(itemView)

    inner class ProductsWcmsViewHolder(itemView: View): HomeViewHolder(itemView)

    inner class TitleViewHolder(itemView: View) : HomeViewHolder(itemView)

    inner class MainBannerViewHolder(itemView: View) : HomeViewHolder(itemView) {

        /**
         * Runs once when the holder is created, so the transformer is set per pager rather than
         * per bind. CompositePageTransformer applies its transformers in the order they were
         * added, so the alpha and scale change comes before the 10dp margin offset.
         */
        init {
            val imageTransformer: ViewPager2.PageTransformer = ViewPager2.PageTransformer { page, position ->
                transformPage(page, position)
            }
            val marginTransformer: MarginPageTransformer = MarginPageTransformer(AppUtils.dpToPx(10f, context).toInt())
            val compositePageTransformer = CompositePageTransformer()
            compositePageTransformer.addTransformer(imageTransformer)
            compositePageTransformer.addTransformer(marginTransformer)
            itemView.findViewById<ViewPager2>(ResourceIds.vpMainBanner).setPageTransformer(compositePageTransformer)
        }

        // Fades and shrinks pages vertically as they move away from the center
        private fun transformPage(page: View, position: Float) {
            // position is the page's offset from the centre, measured in page widths. At 0.5 this
            // gives alpha 0.75 and scaleY 0.925. At ±1 it gives alpha 0.25 and scaleY 0.85, so
            // neighbouring pages stay partly visible at either side.
            val alphaFactor = 0.25f.plus(1 - abs(position))
            page.alpha = alphaFactor
            val scaleFactor = 0.85f.plus(0.15f * (1 - abs(position)))
            page.scaleY = scaleFactor
        }
    }

    inner class HeroBannerViewHolder(itemView: View) : HomeViewHolder(itemView)

    inner class CategoryCarouselViewHolder(itemView: View) : HomeViewHolder(itemView)

    inner class PopularSportsViewHolder(itemView: View) : HomeViewHolder(itemView)

    inner class PromiseViewHolder(itemView: View) : HomeViewHolder(itemView)

    inner class PromiseFallbackViewHolder(itemView: View) : HomeViewHolder(itemView)

    inner class CategoryCarouselFallbackViewHolder(itemView: View) : HomeViewHolder(itemView)


    /**
     * Binds a hero floor. It sets the heading text and visibility first, then the banner image and
     * its tap handler. When heroBannerCard is null, only the heading is updated.
     */
    private fun bindHeroBanner(holder: HomeViewHolder,
                               heroProduct: HomePageResponse.HeroBanner,
                               position: Int,
                               shoppingToolsParams: ShoppingTools) {
        val heroBannerCard = heroProduct.heroBannerCard

        holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvHeroBannerHeading).text =
                heroProduct.floorHeading
        if (heroProduct.floorHeading.isNullOrEmpty()) {
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvHeroBannerHeading).visibility =
                    View.GONE
        } else {
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvHeroBannerHeading).visibility =
                    View.VISIBLE
        }

        if (heroBannerCard != null) {
            // The size hint is appended to the mobile image URL before appendSquareImageParams
            // processes it. At density 3 the URL ends in ?f=990x690.
            val bannerURL = heroBannerCard.imageMediaUrlMobile + "?f=" + imageWidth + "x" +
                    imageHeight

            // If the layout has no imvHeroImage, both the image load and the tap handler are
            // skipped.
            holder.itemView.findViewById<AppCompatImageView>(ResourceIds.imvHeroImage)?.let {
                glideRequest.load(appendSquareImageParams(bannerURL))
                        .placeholder(R.drawable.ic_placeholder_scan)
                        .transition(com.bumptech.glide.GenericTransitionOptions.with(android.R.anim.fade_in))
                        .into(it)
            }

            // The handler captures this bind's position, card and tracking params. A later bind
            // replaces the listener, so a tap always reports the floor most recently bound to this
            // holder.
            holder.itemView.findViewById<AppCompatImageView>(ResourceIds.imvHeroImage)?.setOnClickListener {
                onHeroBannerClick(position,this,heroBannerCard,shoppingToolsParams,it)
            }
        }
    }


    /**
     * Picks the binder from the floor's runtime class and builds the ShoppingTools params it
     * forwards. origin is always Merchandising. detail is OPECO except for popular sports and
     * image-text floors. label is Home Page followed by either a fixed banner name or a name taken
     * from the floor. A floor whose class matches none of the branches, or an ImageTextLinkFloor
     * whose type is neither 33 nor 34, gets no binding here.
     */
    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        if (floors.get(position) is HomePageResponse.MainBanner) {
            val mainBanner: HomePageResponse.MainBanner =
                floors[position] as HomePageResponse.MainBanner
            val shoppingToolsParams = ShoppingTools().apply {
                origin = "Merchandising"
                detail = "OPECO"
                label = "Home Page - Main Banner"
            }
            bindMainBanner(holder, mainBanner, position, shoppingToolsParams)
        } else if (floors.get(position) is HomePageResponse.CategoryCarousel) {
            val categoryCarousel: HomePageResponse.CategoryCarousel =
                floors[position] as HomePageResponse.CategoryCarousel
            val shoppingToolsParams = ShoppingTools().apply {
                origin = "Merchandising"
                detail = "OPECO"
                label = "Home Page - ${(floors[position] as HomePageResponse.CategoryCarousel).name}"
            }
            bindCategoryCarousel(holder, categoryCarousel, position, shoppingToolsParams)
        } else if (floors.get(position) is HomePageResponse.SmallBanners) {
            val miniBanner: HomePageResponse.SmallBanners =
                floors[position] as HomePageResponse.SmallBanners
            val shoppingToolsParams = ShoppingTools().apply {
                origin = "Merchandising"
                detail = "OPECO"
                label = "Home Page - Mini Banner"
            }
            bindSmallBanners(holder, miniBanner, position,shoppingToolsParams)
        } else if (floors.get(position) is HomePageResponse.HeroBanner) {
            val heroProduct: HomePageResponse.HeroBanner =
                floors[position] as HomePageResponse.HeroBanner
            val shoppingToolsParams = ShoppingTools().apply {
                origin = "Merchandising"
                detail = "OPECO"
                label = "Home Page - Hero Banner"
            }
            bindHeroBanner(holder, heroProduct, position,shoppingToolsParams)
        } else if (floors.get(position) is HomePageResponse.PromiseSection) {
            val ourPromise: HomePageResponse.PromiseSection =
                floors[position] as HomePageResponse.PromiseSection
            val shoppingToolsParams = ShoppingTools().apply {
                origin = "Merchandising"
                detail = "OPECO"
                label = "Home Page - ${(floors[position] as HomePageResponse.PromiseSection).name}"
            }
            bindPromiseSection(holder, ourPromise, position,shoppingToolsParams)
        } else if (floors.get(position) is HomePageResponse.PopularSportsCarousel) {
            val productCarousel: HomePageResponse.PopularSportsCarousel =
                floors[position] as HomePageResponse.PopularSportsCarousel
            val shoppingToolsParams = ShoppingTools().apply {
                origin = "Merchandising"
                detail = "Others"
                label = "Home Page - ${(floors[position] as HomePageResponse.PopularSportsCarousel).name}"
            }
            bindPopularSports(holder, productCarousel, position,shoppingToolsParams)
        } else if (floors.get(position) is HomePageResponse.SideBannerProductFloor) {
            val sideBannerProductFloor: HomePageResponse.SideBannerProductFloor =
                floors[position] as HomePageResponse.SideBannerProductFloor
            val shoppingToolsParams = ShoppingTools().apply {
                origin = "Merchandising"
                detail = "OPECO"
                label = "Home Page - ${(floors[position] as HomePageResponse.SideBannerProductFloor).bannerCards?.name}"
            }
            bindSideBannerProductFloor(holder, sideBannerProductFloor, position,shoppingToolsParams)
        } else if (floors.get(position) is HomePageResponse.CategoryHighlights) {
            val categoryHighlights: HomePageResponse.CategoryHighlights =
                floors[position] as HomePageResponse.CategoryHighlights
            val shoppingToolsParams = ShoppingTools().apply {
                origin = "Merchandising"
                detail = "OPECO"
                label = "Home Page - ${(floors[position] as HomePageResponse.CategoryHighlights).name}"
            }
            bindCategoryHighlights(holder, categoryHighlights, position,shoppingToolsParams)
        } else if (floors.get(position) is HomePageResponse.ProductList) {
            val productFloor: HomePageResponse.ProductList =
                floors[position] as HomePageResponse.ProductList
            val shoppingToolsParams = ShoppingTools().apply {
                origin = "Merchandising"
                detail = "OPECO"
                label = "Home Page - ${productFloor.name}"
            }
            bindProductList(holder, productFloor, position,shoppingToolsParams)
        } else if (floors[position] is HomePageResponse.ImageTextLinkFloor  ){
            // ImageTextLinkFloor is split by its numeric type. Type 33 goes to the compact
            // promise-style binder and type 34 to the carousel-style one, matching the layouts
            // onCreateViewHolder inflates for those two codes.
            if (floors[position].type == 33) {
                val imgTextLinkFloor : HomePageResponse.ImageTextLinkFloor=
                        floors[position] as HomePageResponse.ImageTextLinkFloor
                val shoppingToolsParams = ShoppingTools().apply {
                    origin = "Merchandising"
                    detail = "Others"
                    label = "Home Page - ${(floors[position]).name}"
                }
                bindCompactImageTextLinks(holder, imgTextLinkFloor, position, shoppingToolsParams)
            }else if(floors[position].type == 34){
                val imgTextLinkFloor : HomePageResponse.ImageTextLinkFloor=
                        floors[position] as HomePageResponse.ImageTextLinkFloor
                val shoppingToolsParams = ShoppingTools().apply {
                    origin = "Merchandising"
                    // detail is Category only when the first link's pageTypeApp is c. An empty
                    // list short-circuits before the index is read and yields Others. The cast
                    // requires element 0 to be an ImgTextLink.
                    detail =
                        if (imgTextLinkFloor.imgTxtLinks.isNotEmpty() && (imgTextLinkFloor.imgTxtLinks[0] as HomePageResponse.ImgTextLink).pageTypeApp == "c")
                        "Category"
                        else "Others"
                    label = "Home Page - ${(floors[position]).name}"
                }
                bindImageTextLinks(holder, imgTextLinkFloor, position, shoppingToolsParams)
            }
        }
    }

    /**
     * Binds the main banner pager. The nested MainBannerAdapter is created once per pager. On
     * later binds the existing adapter receives the new banner through updateMainBanner, and the
     * page indicator is shown and linked only when there is more than one card.
     */
    private fun bindMainBanner(
        holder: HomeViewHolder,
        mainBanner: HomePageResponse.MainBanner,
        position: Int,
        shoppingToolsParams: ShoppingTools
    ) {
        val viewPager = holder.itemView.findViewById<ViewPager2>(ResourceIds.vpMainBanner)
            ?: return
        // A pager that already has an adapter must hold a MainBannerAdapter. The cast relies on
        // this method being the only place that attaches adapters to vpMainBanner.
        val adapter: MainBannerAdapter = if (viewPager.adapter == null) {
            MainBannerAdapter(
                context,
                glideRequest,
                mainBanner,
                onItemClickListener,
                position,
                shoppingToolsParams,
                true
            )
        } else {
            val mainBannerAdapter = viewPager.adapter as MainBannerAdapter
            mainBannerAdapter.updateMainBanner(mainBanner)

            // ?: binds tighter than >, so this reads (size ?: 0) > 1. A null list or a single card
            // hides the indicator; two or more cards show it and link it to the pager.
            if (mainBanner.mainBannerCards?.size ?: 0 > 1) {
                holder.itemView.findViewById<CircleIndicator3>(ResourceIds.mainBannerIndicator)
                    .visibility = View.VISIBLE
                holder.itemView.findViewById<CircleIndicator3>(ResourceIds.mainBannerIndicator)
                    .setViewPager(holder.itemView.findViewById(ResourceIds.vpMainBanner))
            } else {
                holder.itemView.findViewById<CircleIndicator3>(ResourceIds.mainBannerIndicator)
                    .visibility = View.GONE
            }
            mainBannerAdapter
        }

        // True only on the holder's first bind, since the adapter is attached just below. The
        // auto-scroll timer is therefore set up once per pager, not on every rebind.
        if (viewPager.adapter == null) {
            viewPager.adapter = adapter
            if (mainBanner.mainBannerCards?.size ?: 0 > 1) {
                holder.itemView.findViewById<CircleIndicator3>(ResourceIds.mainBannerIndicator)
                    .visibility = View.VISIBLE
                holder.itemView.findViewById<CircleIndicator3>(ResourceIds.mainBannerIndicator)
                    .setViewPager(holder.itemView.findViewById(ResourceIds.vpMainBanner))
            } else {
                holder.itemView.findViewById<CircleIndicator3>(ResourceIds.mainBannerIndicator)
                    .visibility = View.GONE
            }

            // Auto-scroll the banner every 6 seconds while the pager is attached, wrapping back
            // to the first page
            viewPager.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                // Held per pager by this listener. Disposing it on detach stops the interval from
                // advancing a pager that is off screen.
                private var timer: io.reactivex.disposables.Disposable? = null

                // Disposes any earlier timer before creating a new one, so repeated attach calls
                // without a detach cannot leave two intervals running. The first tick arrives 6
                // seconds after attachment, and ticks are delivered on the main thread, where
                // changing currentItem is allowed.
                override fun onViewAttachedToWindow(v: View) {
                    timer?.dispose()
                    timer = io.reactivex.Observable.interval(6L, TimeUnit.SECONDS)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnError {
                            logError(it)
                        }
                        .subscribe{
                            // itemCount is read at each tick from the adapter attached on the
                            // first bind, so the wrap point follows that adapter's current count.
                            // With 3 cards the pages go 0, 1, 2, 0, and so on.
                            if (viewPager.currentItem < adapter.itemCount - 1)
                                viewPager.currentItem = viewPager.currentItem + 1
                            else
                                viewPager.currentItem = 0
                        }
                }

                // Stops the interval. Reattaching starts a fresh one in onViewAttachedToWindow.
                override fun onViewDetachedFromWindow(v: View) {
                    timer?.dispose()
                    timer = null
                }
            })
        }
    }

    /**
     * Binds a horizontal row of small banners. The steps run in this order: reuse or create the
     * adapter, install the layout manager and spacing once, restore the scroll position, attach
     * the adapter on the first bind, then set the heading.
     */
    private fun bindSmallBanners(
        holder: HomeViewHolder,
        miniBanner: HomePageResponse.SmallBanners,
        position: Int,
        shoppingToolsParams: ShoppingTools
    ) {
        val recyclerView =
            holder.itemView.findViewById<RecyclerView>(ResourceIds.rvSmallBanners) ?: return
        // On rebinds the existing SmallBannersAdapter is refilled through updateBanners instead of
        // being replaced, so the nested list keeps its view holders.
        val adapter: SmallBannersAdapter = if (recyclerView.adapter == null) {
            SmallBannersAdapter(
                context,
                glideRequest,
                miniBanner,
                onItemClickListener,
                position,
                shoppingToolsParams,
                true
            )
        } else {
            val smallBannersAdapter = recyclerView.adapter as SmallBannersAdapter
            smallBannersAdapter.updateBanners(miniBanner)
            smallBannersAdapter
        }

        // The missing layout manager doubles as a first-bind marker. The spacing decoration is
        // added only together with it, so rebinding does not stack decorations and widen the gaps
        // each time.
        if (recyclerView.layoutManager == null) {
            val layoutManager =
                LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(
                SpacingItemDecoration(
                    context.resources.getDimension(R.dimen.margin_16).toInt(),
                    context.resources.getDimension(R.dimen.margin_8).toInt()
                )
            )
        }

        // Data Tracking
        trackScrollPosition(recyclerView, position)
        // End of Data Tracking

        if (recyclerView.adapter == null) recyclerView.adapter = adapter
        // The heading is shown with the floor's text unless AppUtils.isBlank reports it blank, in
        // which case it is hidden.
        if (!AppUtils.isBlank(miniBanner.floorHeading)) {
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvSmallBannersHeading).text =
                miniBanner.floorHeading
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvSmallBannersHeading).visibility =
                View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvSmallBannersHeading).visibility =
                View.GONE
        }
    }

    /**
     * Variant of bindSideBannerProductFloor, used when showContentfulData is false. It hides the
     * side image, and a newly created SideBannerProductAdapter gets PageType.HOMEPAGE instead of
     * usedFor. A reused adapter only receives setProducts, so it keeps the page type it was built
     * with.
     */
    private fun bindSideBannerProduct(
        holder: HomeViewHolder,
        sideBannerProductFloor: HomePageResponse.SideBannerProductFloor,
        position: Int,
        shoppingToolsParams: ShoppingTools
    ) {
        // Hidden on every bind. This variant shows only the heading and the product row.
        holder.itemView.findViewById<AppCompatImageView>(ResourceIds.imvSideBanner).visibility =
                View.GONE

        if (!AppUtils.isBlank(sideBannerProductFloor.floorHeading)) {
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvSideBannerHeading).text =
                    sideBannerProductFloor.floorHeading
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvSideBannerHeading).visibility =
                    View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvSideBannerHeading).visibility =
                    View.GONE
        }

        val recyclerView =
                holder.itemView.findViewById<RecyclerView>(ResourceIds.rvSideBannerProducts)
        // rvSideBannerProducts is read without the ?: return guard the other binders use, so the
        // layout must contain it.
        val adapter: SideBannerProductAdapter =
                if (recyclerView.adapter == null) {
                    SideBannerProductAdapter(
                            context,
                            glideRequest,
                            sideBannerProductFloor,
                            onItemClickListener,
                            position,
                            onProductItemLoadListener,
                            PageType.HOMEPAGE,
                            shoppingToolsParams
                    )
                } else {
                    val categoryCarouselAdapter = recyclerView.adapter as SideBannerProductAdapter
                    categoryCarouselAdapter.setProducts(sideBannerProductFloor)
                    categoryCarouselAdapter
                }

        if (recyclerView.layoutManager == null) {
            val layoutManager =
                    LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(
                    SpacingItemDecoration(
                            context.resources.getDimension(R.dimen.margin_16).toInt(),
                            context.resources.getDimension(R.dimen.margin_8).toInt()
                    )
            )
        }

        // Data Tracking
        trackScrollPosition(recyclerView, position)
        // End of Data Tracking

        if (recyclerView.adapter == null) recyclerView.adapter = adapter
    }

    /**
     * The floor's type drives holder creation, while onBindViewHolder picks the binder by class. A
     * floor's type and class must therefore lead to a layout that holds the ids its binder looks
     * up.
     */
    override fun getItemViewType(position: Int): Int {
        return floors[position].type
    }

    override fun getItemCount(): Int {
        return floors.size
    }

    /**
     * Maps floor type codes to layouts: 20 products, 10 main banner, 11 and 34 category carousel,
     * 12 and 33 promise, 13 small banners, 14 popular sports, 15 hero banner, and 16 and 21 side
     * banner product floor. Every other code gets the title layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {

        return if (viewType == 20) {
            ProductsWcmsViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_rv_products_wcms, parent, false
                )
            )
        } else if (viewType == 10) {
            MainBannerViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_rv_main_banner, parent, false
                )
            )
        } else if (viewType == 11) {
            CategoryCarouselViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_rv_category_carousel, parent, false)
            )
        } else if (viewType == 12){
            // Promise Holder
            PromiseViewHolder(View.inflate(parent.context, R.layout.item_rv_promise, null))
        } else if (viewType == 13) {
            SmallBannersViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_rv_small_banners, parent, false)
            )
        } else if (viewType == 14) {
            PopularSportsViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_rv_popular_sports_carousel, parent, false)
            )
        } else if (viewType == 15) {
            HeroBannerViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_hero_banner, parent, false
                )
            )
        } else if (viewType == 16 || viewType == 21) {
            SideBannerViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_side_banner_product_floor, parent, false)
            )
        } else if (viewType == 33){
            // Promise Holder
            PromiseFallbackViewHolder(View.inflate(parent.context, R.layout.item_rv_promise, null))
        }
        else if (viewType == 34){
            // Types 12, 33 and 34 inflate through View.inflate with no parent. The other types
            // inflate against parent with attachToRoot false. Without a parent, the layout root's
            // layout_ attributes are not turned into layout params.
            CategoryCarouselFallbackViewHolder(View.inflate(parent.context, R.layout.item_rv_category_carousel, null))
        }
        else {
            // Any floor bound into this holder by class finds none of the list views. The binders
            // that guard their lookup with ?: return, or with bindProductList's null check, then
            // stop early.
            TitleViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_title, parent, false
                )
            )
        }
    }

    /**
     * Copies the input before clearing, because clearing first would also empty the input when the
     * caller passes the very list this adapter holds. notifyDataSetChanged rebinds every visible
     * floor, and nested adapters on reused holders are updated in place rather than recreated.
     */
    fun setFloors(floors: List<HomePageResponse.Floor>) {
        val tempFloors: ArrayList<HomePageResponse.Floor> = ArrayList(floors)
        this.floors.clear()
        this.floors.addAll(tempFloors)
        notifyDataSetChanged()
    }

    /**
     * Empties the floors without touching positionList, so saved nested scroll positions stay
     * keyed by floor position for the next setFloors.
     */
    fun clearFloors() {
        floors.clear()
        notifyDataSetChanged()
    }

    /**
     * Follows the same create-or-update pattern as the other list binders, refreshing the nested
     * CategoryCarouselAdapter through setCarousel on rebinds. A layout without rvCategoryCarousel
     * ends the bind with nothing done.
     */
    private fun bindCategoryCarousel(holder: HomeViewHolder, categoryCarousel: HomePageResponse.CategoryCarousel, position: Int, shoppingToolsParams: ShoppingTools) {
        val recyclerView = holder.itemView.findViewById<RecyclerView>(ResourceIds.rvCategoryCarousel) ?: return
        val adapter = if (recyclerView.adapter == null) {
            CategoryCarouselAdapter(
                context,
                glideRequest,
                categoryCarousel,
                onItemClickListener,
                position,
                shoppingToolsParams
            )
        } else {
            val categoryCarouselAdapter = recyclerView.adapter as CategoryCarouselAdapter
            categoryCarouselAdapter.setCarousel(categoryCarousel)
            categoryCarouselAdapter
        }

        if (recyclerView.layoutManager == null) {
            val layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(
                SpacingItemDecoration(
                    context.resources.getDimension(R.dimen.margin_16).toInt(),
                    context.resources.getDimension(R.dimen.margin_8).toInt()
                )
            )
        }

        // Data Tracking
        trackScrollPosition(recyclerView, position)
        // End of Data Tracking

        if (recyclerView.adapter == null) {
            recyclerView.adapter = adapter
        }
    }

    /**
     * Binds the promise row from promisesImgTextLink. It shares item_rv_promise and
     * PromiseSectionAdapter with bindCompactImageTextLinks but has no title handling.
     */
    private fun bindPromiseSection(holder: HomeViewHolder, ourPromise: HomePageResponse.PromiseSection, position: Int, shoppingToolsParams: ShoppingTools) {
        val recyclerView = holder.itemView.findViewById<RecyclerView>(ResourceIds.rvPromise) ?: return
        val adapter = if (recyclerView.adapter == null) {
            PromiseSectionAdapter(
                context,
                glideRequest,
                ourPromise.promisesImgTextLink,
                onItemClickListener,
                position,
                shoppingToolsParams
            )
        } else {
            val promiseSection = recyclerView.adapter as PromiseSectionAdapter
            promiseSection.updateLinks(ourPromise.promisesImgTextLink)
            promiseSection
        }

        if (recyclerView.layoutManager == null) {
            val layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.layoutManager = layoutManager
            // Promise rows pass margin_0 and margin_2 to SpacingItemDecoration, where the other
            // rows pass margin_16 and margin_8.
            recyclerView.addItemDecoration(
                SpacingItemDecoration(
                    context.resources.getDimension(R.dimen.margin_0).toInt(),
                    context.resources.getDimension(R.dimen.margin_2).toInt()
                )
            )
        }

        // Data Tracking
        trackScrollPosition(recyclerView, position)
        // End of Data Tracking

        if (recyclerView.adapter == null) {
            recyclerView.adapter = adapter
        }
    }

    /**
     * Binds a type-34 floor into the category carousel layout. Title gravity follows
     * titlePositioning, and only the exact string center centres it; anything else aligns to the
     * start. The links then go into an ImageLinkAdapter on rvCategoryCarousel. The title is set
     * before the RecyclerView lookup, so it still updates if that view is missing.
     */
    private fun bindImageTextLinks(holder: HomeViewHolder, imgTextLinkFloor: HomePageResponse.ImageTextLinkFloor, position: Int, shoppingToolsParams: ShoppingTools) {
        if (imgTextLinkFloor.title.isNullOrEmpty()) {
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvImageLinksTitle).visibility =
                View.GONE
        } else {
            if (imgTextLinkFloor.titlePositioning == "center") {
                holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvImageLinksTitle).gravity =
                    Gravity.CENTER
            } else {
                holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvImageLinksTitle).gravity =
                    Gravity.START
            }
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvImageLinksTitle).visibility =
                View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvImageLinksTitle).text =
                imgTextLinkFloor.title
        }

        // A holder reused from a type-11 floor already holds a CategoryCarouselAdapter in this
        // view. Reuse across types does not happen, though, because RecyclerView pools holders by
        // view type.
        val recyclerView =
            holder.itemView.findViewById<RecyclerView>(ResourceIds.rvCategoryCarousel) ?: return
        val adapter: ImageLinkAdapter = if (recyclerView.adapter == null) {
            ImageLinkAdapter(
                context,
                glideRequest,
                imgTextLinkFloor.imgTxtLinks,
                onItemClickListener,
                position,
                shoppingToolsParams
            )
        } else {
            val imageLinkAdapter = recyclerView.adapter as ImageLinkAdapter
            imageLinkAdapter.setLinks(imgTextLinkFloor.imgTxtLinks)
            imageLinkAdapter
        }

        if (recyclerView.layoutManager == null) {
            val layoutManager =
                LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(
                SpacingItemDecoration(
                    context.resources.getDimension(R.dimen.margin_16).toInt(),
                    context.resources.getDimension(R.dimen.margin_8).toInt()
                )
            )
        }

        // Data Tracking
        trackScrollPosition(recyclerView, position)
        // End of Data Tracking

        if (recyclerView.adapter == null) recyclerView.adapter = adapter
    }

    /**
     * Binds a type-33 floor into the promise layout. It applies the same title rules as
     * bindImageTextLinks, but on tvPromiseTitle, and feeds the links to a PromiseSectionAdapter.
     */
    private fun bindCompactImageTextLinks(holder: HomeViewHolder, imgTextLinkFloor: HomePageResponse.ImageTextLinkFloor,position: Int, shoppingToolsParams: ShoppingTools) {
        if (imgTextLinkFloor.title.isNullOrEmpty()) {
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvPromiseTitle).visibility =
                View.GONE
        } else {
            if (imgTextLinkFloor.titlePositioning == "center") {
                holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvPromiseTitle).gravity =
                    Gravity.CENTER
            } else {
                holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvPromiseTitle).gravity =
                    Gravity.START
            }
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvPromiseTitle).visibility =
                View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvPromiseTitle).text =
                imgTextLinkFloor.title
        }

        // A holder created for this layout is reached either here or from bindPromiseSection, and
        // both attach a PromiseSectionAdapter, so the cast below holds for whichever bound it
        // first.
        val recyclerView =
            holder.itemView.findViewById<RecyclerView>(ResourceIds.rvPromise) ?: return
        val adapter: PromiseSectionAdapter = if (recyclerView.adapter == null) {
            PromiseSectionAdapter(
                context,
                glideRequest,
                imgTextLinkFloor.imgTxtLinks,
                onItemClickListener,
                position,
                shoppingToolsParams
            )
        } else {
            val imageLinkAdapter = recyclerView.adapter as PromiseSectionAdapter
            imageLinkAdapter.updateLinks(imgTextLinkFloor.imgTxtLinks)
            imageLinkAdapter
        }

        if (recyclerView.layoutManager == null) {
            val layoutManager =
                LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(
                SpacingItemDecoration(
                    context.resources.getDimension(R.dimen.margin_0).toInt(),
                    context.resources.getDimension(R.dimen.margin_2).toInt()
                )
            )
        }

        // Data Tracking
        trackScrollPosition(recyclerView, position)
        // End of Data Tracking

        if (recyclerView.adapter == null) recyclerView.adapter = adapter
    }
    /**
     * Binds the popular sports row. The heading is set last, after the adapter is attached, and is
     * hidden when AppUtils.isBlank reports the floor heading blank.
     */
    private fun bindPopularSports(holder: HomeViewHolder, popularProductCarousel: HomePageResponse.PopularSportsCarousel,position: Int,shoppingToolsParams: ShoppingTools) {
        val recyclerView =
            holder.itemView.findViewById<RecyclerView>(ResourceIds.rvPopularSports) ?: return
        val adapter: PopularSportsAdapter = if (recyclerView.adapter == null) {
            PopularSportsAdapter(
                context,
                glideRequest,
                popularProductCarousel,
                onItemClickListener,
                position,
                shoppingToolsParams,
                true
            )
        } else {
            val popularSportsAdapter = recyclerView.adapter as PopularSportsAdapter
            popularSportsAdapter.updatePopularSports(popularProductCarousel)
            popularSportsAdapter
        }

        if (recyclerView.layoutManager == null) {
            val layoutManager =
                LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(
                SpacingItemDecoration(
                    context.resources.getDimension(R.dimen.margin_16).toInt(),
                    context.resources.getDimension(R.dimen.margin_8).toInt()
                )
            )
        }

        // Data Tracking
        trackScrollPosition(recyclerView, position)
        // End of Data Tracking

        if (recyclerView.adapter == null) recyclerView.adapter = adapter
        if (!AppUtils.isBlank(popularProductCarousel.floorHeading)) {
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvPopularSportsHeading).text =
                popularProductCarousel.floorHeading
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvPopularSportsHeading).visibility =
                View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvPopularSportsHeading).visibility =
                View.GONE
        }
    }


    /**
     * Binds a product row. The first lookup is a guard: a holder whose layout lacks rvProducts,
     * such as one from the title fallback, returns before anything else is done.
     */
    private fun bindProductList(holder: HomeViewHolder, productFloor: HomePageResponse.ProductList, position: Int,shoppingToolsParams: ShoppingTools) {
        if (holder.itemView.findViewById<RecyclerView>(ResourceIds.rvProducts) == null) return
        // Any exception from the headline lookup or update is sent to capture and the bind
        // continues, so a missing or mistyped headline view does not stop the product list from
        // binding.
        try {
            if (productFloor.headline.isNullOrEmpty()) {
                holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvProductsHeadline).visibility = View.GONE
            } else {
                holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvProductsHeadline).text = productFloor.headline
                holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvProductsHeadline).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            capture(e)
        }

        // Unlike the other list binders, a newly created ProductListAdapter receives usedFor, so
        // the same adapter can report the page it is shown on.
        val recyclerView = holder.itemView.findViewById<RecyclerView>(ResourceIds.rvProducts)
        val adapter = if (recyclerView.adapter == null) {
            ProductListAdapter(
                context,
                glideRequest,
                productFloor,
                onItemClickListener,
                position,
                onProductItemLoadListener,
                usedFor,
                shoppingToolsParams
            )
        } else {
            val productListAdapter = recyclerView.adapter as ProductListAdapter
            productListAdapter.updateProducts(productFloor)
            productListAdapter
        }

        if (recyclerView.layoutManager == null) {
            val layoutManager =
                LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(
                SpacingItemDecoration(
                    context.resources.getDimension(R.dimen.margin_16).toInt(),
                    context.resources.getDimension(R.dimen.margin_8).toInt()
                )
            )
        }

        // Data Tracking
        trackScrollPosition(recyclerView, position)
        // End of Data Tracking

        if (recyclerView.adapter == null) {
            recyclerView.adapter = adapter
        }
    }

    /**
     * With showContentfulData set, the first side banner floor is bound with its image, and a null
     * or empty list binds nothing. Otherwise the first floor is bound without its image, and an
     * empty list binds nothing.
     */
    private fun bindCategoryHighlights(holder: HomeViewHolder, categoryHighlights: HomePageResponse.CategoryHighlights,position: Int,shoppingToolsParams:ShoppingTools) {
        if (categoryHighlights.showContentfulData) {
            if (!categoryHighlights.sideBannerFloors.isNullOrEmpty()) {
                bindSideBannerProductFloor(holder, categoryHighlights.sideBannerFloors[0], position,shoppingToolsParams)
            }
        } else if (categoryHighlights.sideBannerFloors.isNotEmpty()) {
            bindSideBannerProduct(holder,
                categoryHighlights.sideBannerFloors[0], position,shoppingToolsParams)
        }
    }

    /**
     * Binds a side banner floor with its banner image. The image load and tap handler are set only
     * when bannerCards is non-null. The heading and product row then follow the same
     * create-or-update pattern as the other list binders, passing usedFor to a new
     * SideBannerProductAdapter.
     */
    private fun bindSideBannerProductFloor(
        holder: HomeViewHolder,
        sideBannerProductFloor: HomePageResponse.SideBannerProductFloor,
        position: Int,
        shoppingToolsParams: ShoppingTools) {
        // The lookup's result is discarded; it only stops the bind on layouts without
        // imvSideBanner.
        holder.itemView.findViewById<AppCompatImageView>(ResourceIds.imvSideBanner) ?: return

        // The URL size hint is built as in bindHeroBanner, and a tap reports through
        // onSideBannerClick with this bind's position and card.
        sideBannerProductFloor.bannerCards?.let { card ->
            val bannerURL = card.imageMediaUrlMobile + "?f=" + imageWidth + "x" +
                    imageHeight
            holder.itemView.findViewById<AppCompatImageView>(ResourceIds.imvSideBanner)?.let {view->
                glideRequest.load(appendSquareImageParams(bannerURL))
                    .placeholder(R.drawable.ic_placeholder_scan)
                    .transition(com.bumptech.glide.GenericTransitionOptions.with(android.R.anim.fade_in))
                    .into(view)
            }

            holder.itemView.findViewById<AppCompatImageView>(ResourceIds.imvSideBanner)?.setOnClickListener {
                // Data Tracking
                onSideBannerClick(position,this,card,shoppingToolsParams,it)
            }
        }

        if (!AppUtils.isBlank(sideBannerProductFloor.floorHeading)) {
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvSideBannerHeading).text =
                sideBannerProductFloor.floorHeading
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvSideBannerHeading).visibility =
                View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tvSideBannerHeading).visibility =
                View.GONE
        }

        val recyclerView =
            holder.itemView.findViewById<RecyclerView>(ResourceIds.rvSideBannerProducts)
        val adapter: SideBannerProductAdapter =
            if (recyclerView.adapter == null) {
                SideBannerProductAdapter(
                    context,
                    glideRequest,
                    sideBannerProductFloor,
                    onItemClickListener,
                    position,
                    onProductItemLoadListener,
                    usedFor,
                    shoppingToolsParams
                )
            } else {
                val categoryCarouselAdapter = recyclerView.adapter as SideBannerProductAdapter
                categoryCarouselAdapter.setProducts(sideBannerProductFloor)
                categoryCarouselAdapter
            }

        if (recyclerView.layoutManager == null) {
            val layoutManager =
                LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(
                SpacingItemDecoration(
                    context.resources.getDimension(R.dimen.margin_16).toInt(),
                    context.resources.getDimension(R.dimen.margin_8).toInt()
                )
            )
        }

        // Data Tracking
        trackScrollPosition(recyclerView, position)
        // End of Data Tracking

        if (recyclerView.adapter == null) recyclerView.adapter = adapter
    }

    /**
     * Pushes a product list into the first floor that matches, then stops. SideBannerProductFloor
     * and CategoryHighlights floors match only when floorName is empty and their floorHeading
     * equals floorHeading. A ProductList matches only when floorHeading is empty and its name
     * equals floorName. So a call with heading Running and an empty name updates the first side
     * banner or highlights floor headed Running, and skips every product list. Floors of other
     * classes are always skipped.
     */
    fun updateProductList(productList: ArrayList<ProductResponseNew>, floorHeading: String, floorName: String) {
        // A copy, so later changes to the caller's list do not reach the floor that stores it.
        val updatedProducts: ArrayList<ProductResponseNew> = ArrayList(productList)
        // finding floorHeading update data
        val data = floors.listIterator()
        // Loop through data; stops after the first matching floor

        mainloop@ while (data.hasNext()){
            // After next(), data.previousIndex() is the index of floorItem (for example, 3 after
            // the fourth call), and that index is the adapter position notified below.
            val floorItem = data.next()
            when (floorItem) {
                is HomePageResponse.SideBannerProductFloor -> {
                    // Update SideBannerProduct Floors
                    if(floorName != "" || floorItem.floorHeading != floorHeading){
                        continue@mainloop
                    }
                    // If productsLists is null, nothing is stored, yet the item is still notified
                    // and the loop still stops.
                    floorItem.productsLists?.productResponseNewArrayList = updatedProducts
                    notifyItemChanged(data.previousIndex())
                }
                is HomePageResponse.ProductList -> {
                    // Update ProductList Floors
                    if(floorHeading != "" || floorItem.name != floorName){
                        continue@mainloop
                    }
                    floorItem.productResponseNewArrayList = updatedProducts
                    notifyItemChanged(data.previousIndex())
                }
                is HomePageResponse.CategoryHighlights -> {
                    // Update CategoryHighlight Floors
                    // Find sideBannerProductFloor with same heading to update data
                    val productListHighLight: ArrayList<HomePageResponse.SideBannerProductFloor> = ArrayList()
                    if(floorName != "" || floorItem.floorHeading != floorHeading){
                        continue@mainloop
                    }
                    // If there's data then refresh the floor else remove it
                    if(updatedProducts.isNotEmpty()) {
                        // Given the check above, every side floor is copied in order into
                        // productListHighLight, and those whose heading equals floorHeading
                        // receive the new products. The rebuilt list then replaces
                        // sideBannerFloors.
                        val _data = floorItem.sideBannerFloors.listIterator()
                        while(_data.hasNext()) {
                            val sideBannerProFloor = _data.next()
                            if(floorName == "") {
                                if (sideBannerProFloor.floorHeading == floorHeading) {
                                    sideBannerProFloor.productsLists?.productResponseNewArrayList = updatedProducts
                                }
                                productListHighLight.add(sideBannerProFloor)
                            }
                        }
                        floorItem.sideBannerFloors = productListHighLight.toArrayList()
                        notifyItemChanged(data.previousIndex())
                    } else {
                        // An empty product list removes the whole highlights floor. The break
                        // right after means the iterator is never advanced past this removal.
                        // notifyDataSetChanged is used because every position after the removed
                        // floor shifts down by one.
                        floors.remove(floorItem)
                        notifyDataSetChanged()
                    }
                }
                else -> continue@mainloop
            }
            // Reached only after a floor was updated or removed, since every non-matching case
            // continues the loop before this point.
            break@mainloop
        }
    }

    /**
     * Reports a hero banner tap. position is the floor position captured at bind time; it is
     * checked against -1 and passed twice to onItemClicked. The label appends the card name to the
     * floor label, giving Home Page - Hero Banner - followed by the card name.
     */
    private fun onHeroBannerClick(
        position: Int,
        scope: WCMSAdapter,
        it: HomePageResponse.BannerCard,
        shoppingToolsParams:ShoppingTools?,
        view: View) {
        if (position > -1) {
            val shoppingTools = ShoppingTools().apply {
                label = "${shoppingToolsParams?.label} - ${it.name}"
                detail = shoppingToolsParams?.detail
                origin = shoppingToolsParams?.origin
            }
            // With a null onItemClickListener the tap does nothing.
            scope.onItemClickListener?.onItemClicked(
                it.pageTypeApp,
                it.idDataApp,
                "heroBanner",
                it.name,
                position,
                it.id,
                position,
                "",
                "Other",
                null,
                it.getViewType(),
                false,
                shoppingTools
            )
        }
    }

    /**
     * Sends the same report as onHeroBannerClick, with sideBannerProductsFloor as the source. The
     * difference is that the label gets a fixed Side Banner suffix instead of the card name, so
     * the label is the floor label followed by - Side Banner.
     */
    private fun onSideBannerClick(position: Int, scope: WCMSAdapter, it: HomePageResponse.BannerCard,shoppingToolsParams:ShoppingTools?,view: View) {
        if (position > -1) {
            val shoppingTools = ShoppingTools().apply {
                origin = shoppingToolsParams?.origin
                detail = shoppingToolsParams?.detail
                label = "${shoppingToolsParams?.label} - Side Banner"
            }
            scope.onItemClickListener?.onItemClicked(
                it.pageTypeApp,
                it.idDataApp,
                "sideBannerProductsFloor",
                it.name,
                position,
                it.id,
                position,
                "",
                "Other",
                null,
                it.getViewType(),
                false,
                shoppingTools
            )
        }
    }
    /**
     * TAG is the class's simple name. logError writes a throwable to Timber under that tag, and
     * the main banner timer's doOnError is the caller here.
     */
    companion object {
        private val TAG: String = WCMSAdapter::class.java.simpleName
        private fun logError(e: Throwable) {
            timber.log.Timber.tag(TAG).e(e)
        }
    }

}
