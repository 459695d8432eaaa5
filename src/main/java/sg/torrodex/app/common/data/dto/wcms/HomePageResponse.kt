/*
 * Maps home-page content entries fetched through the Contentful Java SDK's transform query into
 * typed Kotlin objects. HomePageResponse holds the page title, the slug and an ordered list of
 * floors. Each floor class is bound to one content type id and reports a fixed integer type, while
 * the card classes reached from floors report their own view code through SubFloor. The codes
 * shown do not overlap between floors and cards. A few properties carry no field annotation, so
 * the transform does not read them from the entry and they keep their defaults until other code
 * sets them.
 */
package sg.torrodex.app.common.data.dto.wcms

import com.contentful.java.cda.TransformQuery.ContentfulEntryModel
import com.contentful.java.cda.TransformQuery.ContentfulField
import com.contentful.java.cda.TransformQuery.ContentfulSystemField
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew

/**
 * The content type id homePage selects this class; fields annotated without a name argument use
 * the Kotlin property name as the field id.
 */
@ContentfulEntryModel("homePage")
class HomePageResponse {

    @ContentfulField
    var appTitle: String? = null
    @ContentfulField
    var slug: String? = null

    @ContentfulField
    val floor: ArrayList<Floor> = ArrayList()

    @ContentfulEntryModel("floor")
    abstract class Floor {

        @ContentfulField
        open val name: String? = null

        // Integer code per floor kind: 10 to 16 for the banner, carousel and ribbon floors, 20 for
        // ProductList, 21 for CategoryHighlights and 31 to 34 for ImageTextLinkFloor.
        abstract val type: Int
    }

    @ContentfulEntryModel("mainBanner")
    class MainBanner constructor(
        @ContentfulField val mainBannerCards: ArrayList<BannerCard>?,
        @ContentfulField("name") override val name: String?
    ) : Floor() {
        override val type: Int
            get() = 10
    }

    @ContentfulEntryModel("categoryCarousel")
    class CategoryCarousel(
        @ContentfulField("categoryCarouselImageCards") val categoryCarouselImageCards: ArrayList<ImageCard>?,
        @ContentfulField("name") override val name: String?
    ) : Floor() {
        override val type: Int
            get() = 11
    }

    /**
     * Bound to the promiseRibbon content type; the property name differs from the field id
     * imgTextLink, so the annotation argument is what links the two.
     */
    @ContentfulEntryModel("promiseRibbon")
    class PromiseSection(
        @ContentfulField("imgTextLink") val promisesImgTextLink: ArrayList<ImgTextLink>?,
        @ContentfulField("name") override val name: String?
    ) : Floor() {
        override val type: Int
            get() = 12
    }

    @ContentfulEntryModel("smallBanners")
    class SmallBanners(
        @ContentfulField("smallBannerCards") val smallBannerCards: ArrayList<BannerCard>?,
        @ContentfulField val floorHeading: String?,
        @ContentfulField("name") override val name: String?
    ) : Floor() {
        override val type: Int
            get() = 13
    }

    @ContentfulEntryModel("popularSports")
    class PopularSportsCarousel(
        @ContentfulField("sportCards") val popularSportsCards: ArrayList<ImgTextLink>?,
        @ContentfulField val floorHeading: String?,
        @ContentfulField("name") override val name: String?
    ) : Floor() {
        override val type: Int
            get() = 14
    }

    @ContentfulEntryModel("heroBanner")
    class HeroBanner(
        @ContentfulField("heroBannerCard") val heroBannerCard: BannerCard?,
        @ContentfulField val floorHeading: String?,
        name: String?
    ) : Floor() {
        // Filled from the Contentful "name" field; the constructor argument is not stored.
        @ContentfulField("name")
        override var name: String? = null

        override val type: Int
            get() = 15
    }

    /**
     * bannerCards holds a single BannerCard and productsLists a single ProductList, each a linked
     * entry rather than a list.
     */
    @ContentfulEntryModel("sideBannerProductsFloor")
    class SideBannerProductFloor(
        @ContentfulField override val name: String?,
        @ContentfulField val bannerCards: BannerCard?,
        @ContentfulField val floorHeading: String?,
        @ContentfulField val productsLists: ProductList?
    ) : Floor() {
        override val type: Int
            get() = 16
    }

    /**
     * ProductList is both a floor and the type of SideBannerProductFloor.productsLists; headline
     * has no field annotation, so it is not read from the entry.
     */
    @ContentfulEntryModel("productsList")
    class ProductList(
        @ContentfulField("modelIds") var modelIds: ArrayList<String>?,
        @ContentfulField("active") private val isActive: String?,
        @ContentfulField("name") override val name: String?,
        val headline: String?
    ) : Floor() {
        /**
         * Not a content field, so it stays null until code attaches the matching product data.
         */
        var productResponseNewArrayList: ArrayList<ProductResponseNew>? = null

        /**
         * Joins the ids with commas and no spaces by stripping the list's text form, e.g. [A1, B2]
         * becomes A1,B2; an empty list gives an empty string, a null list gives the text null, and
         * any space or bracket inside an id is removed as well.
         */
        val modelIdsString: String
            get() = modelIds.toString().replace("[", "").replace("]", "").replace(" ", "")

        override val type: Int
            get() = 20
    }

    /**
     * Lets a list that mixes cards ask each one for its view code: 17 for BannerCard, 18 for
     * ImageCard, 19 for ImgTextLink.
     */
    interface SubFloor {
        fun getViewType(): Int
    }

    @ContentfulEntryModel("imageCard")
    class ImageCard(
        @ContentfulField("name") var name: String?,
        @ContentfulField("imageMediaUrlMobile") var imageMediaUrlMobile: String?,
        @ContentfulField("pageTypeApp") var pageTypeApp: String?,
        @ContentfulField("idDataApp") var idDataApp: String?,
        @ContentfulField @ContentfulSystemField var id: String?,
        @ContentfulField("hyperLinkTracking") var hyperLinkTracking: String?,
        @ContentfulField("imageTags") var imageTags: String?
    ) : SubFloor {

        override fun getViewType(): Int = 18

        /**
         * Has the same effect as assigning imageMediaUrlMobile directly; the previous URL is
         * replaced.
         */
        fun setImageMediaUrl(imageMediaUrl: String?) {
            this.imageMediaUrlMobile = imageMediaUrl
        }

    }

    @ContentfulEntryModel("bannerCard")
    class BannerCard(
        @ContentfulField("name") var name: String?,
        @ContentfulField("imageMediaUrlMobile") var imageMediaUrlMobile: String?,
        @ContentfulField("pageTypeApp") var pageTypeApp: String?,
        @ContentfulField("idDataApp") var idDataApp: String?,
        @ContentfulSystemField var id: String?,
        @ContentfulField("hyperLinkTracking") var hyperLinkTracking: String?,
        @ContentfulField("imageTags") var imageTags: String?
    ) : SubFloor {
        override fun getViewType(): Int {
            return 17
        }
    }

    @ContentfulEntryModel("imgTextLink")
    class ImgTextLink(
        @ContentfulField("name") var name: String?,
        @ContentfulField("text") var text: String?,
        @ContentfulField("imageMediaUrlMobile") var imageMediaUrlMobile: String?,
        @ContentfulField("pageTypeApp") var pageTypeApp: String?,
        @ContentfulField("idDataApp") var idDataApp: String?,
        @ContentfulField @ContentfulSystemField var id: String?,
        @ContentfulField("hyperLinkTracking") var hyperLinkTracking: String?,
        @ContentfulField("imageTags") var imageTags: String?,
        @ContentfulField("heading") var heading: String?,
        @ContentfulField("imagePlacement") var imagePlacement: String?
    ) : SubFloor {
        override fun getViewType(): Int {
            return 19
        }
    }

    /**
     * sideBannerFloors and showContentfulData are not annotated, so both keep their defaults, an
     * empty list and true, until code sets them.
     */
    @ContentfulEntryModel("categoriesHighlights")
    class CategoryHighlights(
        @ContentfulField("name") override val name: String?,
        @ContentfulField val floorHeading: String?,
        var sideBannerFloors: ArrayList<SideBannerProductFloor> = ArrayList(),
        var showContentfulData: Boolean = true
    ) : Floor() {
        override val type: Int
            get() = 21
    }

    @ContentfulEntryModel("imgTextLinkFloor")
    class ImageTextLinkFloor(
        @ContentfulField("name") override val name: String?,
        @ContentfulField val title: String?,
        @ContentfulField("titlePositioning") val titlePositioning: String?,
        @ContentfulField("imgtxtLinkType") val imgTxtLinkType: String,
        var imgTxtLinks: ArrayList<ImgTextLink> = ArrayList()
    ) : Floor() {
        /**
         * Picks the code from the link type text: 1 gives 31, 2 gives 32, 3 gives 33, and any
         * other text, such as 4, gives 34.
         */
        override val type: Int
            get() = when (imgTxtLinkType) {
                "1" -> 31
                "2" -> 32
                "3" -> 33
                else -> 34
            }
    }

    /**
     * Each value matches one ContentfulEntryModel id above, for example IMAGE_TEXT_LINK and
     * ImgTextLink; homePage, floor, imageCard and bannerCard have no constant here.
     */
    companion object {
        const val MAIN_BANNER = "mainBanner"
        const val SMALL_BANNERS = "smallBanners"
        const val IMAGE_TEXT_LINK = "imgTextLink"
        const val IMAGE_TEXT_LINK_FLOOR = "imgTextLinkFloor"
        const val PRODUCTS_LIST = "productsList"
        const val POPULAR_SPORTS_CAROUSEL = "popularSports"
        const val HERO_BANNER = "heroBanner"
        const val CATEGORY_HIGHLIGHTS = "categoriesHighlights"
        const val CATEGORY_CAROUSEL = "categoryCarousel"
        const val PROMISE_RIBBON = "promiseRibbon"
        const val SIDE_BANNER_PRODUCTS_FLOOR = "sideBannerProductsFloor"
    }
}
