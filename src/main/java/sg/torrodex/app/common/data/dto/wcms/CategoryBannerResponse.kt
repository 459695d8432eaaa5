/*
 * Maps a Contentful "categoryPage" entry onto mutable properties, with each annotation naming the
 * Contentful field that fills it. The nested CategoryCard maps linked "categoryCard" entries and
 * wraps a HomePageResponse.BannerCard.
 */
package sg.torrodex.app.common.data.dto.wcms

import com.contentful.java.cda.TransformQuery

@TransformQuery.ContentfulEntryModel("categoryPage")
class CategoryBannerResponse {

    @TransformQuery.ContentfulField("categoryName")
    var categoryName: String? = null

    @TransformQuery.ContentfulField("categoryId")
    var categoryId: String? = null

    @TransformQuery.ContentfulField("metaTitle")
    var metaTitle: String? = null

    @TransformQuery.ContentfulField("metaDescription")
    var metaDescription: String? = null

    /**
     * Typed Any?, so callers must cast it to whatever shape they expect.
     */
    @TransformQuery.ContentfulField("categoryTopBanner")
    var categoryTopBanner: Any? = null

    @TransformQuery.ContentfulField("categoryCards")
    var categoryCards: ArrayList<CategoryCard>? = null

    @TransformQuery.ContentfulEntryModel("categoryCard")
    class CategoryCard {
        @TransformQuery.ContentfulField("categoryCard")
        var bannerCard: HomePageResponse.BannerCard? = null

        @TransformQuery.ContentfulField("name")
        var name: String? = null

        /**
         * Stays 0.0 when the field is absent.
         */
        @TransformQuery.ContentfulField("positionMobile")
        var positionMobile: Double = 0.0

        /**
         * Truncates toward zero, so 2.7 gives 2 and -1.5 gives -1.
         */
        val position: Int
            get() = positionMobile.toInt()
    }
}
