/*
 * Converts Contentful delivery results into the app's response DTOs. Each mapper reads only the
 * first entry of the CDAArray, copies named fields into the matching DTO, and returns null when
 * the array has no items; for promise sections it returns an empty list instead. Linked entries
 * are read through further getField calls. A getField result without a cast takes its type from
 * the property or parameter it feeds. mapHomePage walks the page's floor list in order, picks a
 * DTO per floor content type, skips floors whose display field is webOnly, and appends the rest to
 * the page's floor list.
 */
package app.home3

import app.extensions.toArrayList
import com.contentful.java.cda.CDAArray
import com.contentful.java.cda.CDAEntry
import sg.torrodex.app.common.data.dto.promise.PromiseSectionResponse
import sg.torrodex.app.common.data.dto.wcms.CategoryBannerResponse
import sg.torrodex.app.common.data.dto.wcms.HomePageResponse
import sg.torrodex.app.common.data.dto.wcms.TextCardResponse

// Shared mapping logic from CDA models to application DTOs

fun mapPromiseSections(it: CDAArray): List<PromiseSectionResponse> {
    // Null or empty items give an empty list rather than null, unlike the other mappers here.
    if (it.items().isNullOrEmpty()) {
        return emptyList()
    }
    val promiseSections = ArrayList<PromiseSectionResponse>()
    // Only the first entry is read; any further items in the array are ignored.
    val cdaPromiseResponse = it.items()[0] as CDAEntry
    // A non-null cast, so a missing navigationLinks field throws here. Each link yields one
    // section, kept in list order.
    val navigationLinks = cdaPromiseResponse.getField("navigationLinks") as ArrayList<CDAEntry>
    for (navigationLink in navigationLinks) {
        // The icon is a linked entry; its own icon field, not the link's, is the second
        // constructor argument.
        val icon = navigationLink.getField("icon") as CDAEntry
        promiseSections.add(
            PromiseSectionResponse(
                navigationLink.getField("name"),
                icon.getField("icon"),
                navigationLink.getField("url")
            )
        )
    }
    return promiseSections
}

fun mapCategoryBanner(it: CDAArray): CategoryBannerResponse? {
    if (it.items().isNullOrEmpty()) {
        return null
    }
    val categoryBannerResponse = CategoryBannerResponse()
    val cdaCategoryBannerResponse = it.items()[0] as CDAEntry
    categoryBannerResponse.categoryId = cdaCategoryBannerResponse.getField("categoryId")
    categoryBannerResponse.categoryName = cdaCategoryBannerResponse.getField("categoryName")
    categoryBannerResponse.metaTitle = cdaCategoryBannerResponse.getField("metaTitle")
    categoryBannerResponse.metaDescription = cdaCategoryBannerResponse.getField("metaDescription")
    // A nullable cast: without categoryCards the response keeps whatever categoryCards value it
    // was constructed with.
    val categoryCards = cdaCategoryBannerResponse.getField("categoryCards") as ArrayList<CDAEntry>?
    if (categoryCards != null) {
        val responseCategoryCards = ArrayList<CategoryBannerResponse.CategoryCard>()
        for (card in categoryCards) {
            val responseCategoryCard = CategoryBannerResponse.CategoryCard()
            responseCategoryCard.name = card.getField("name")
            // Each card wraps a linked entry that supplies the BannerCard fields. id() here is
            // that linked entry's system id, not the outer card's.
            val cardBannerCard = card.getField("categoryCard") as CDAEntry
            val bannerCard = HomePageResponse.BannerCard(
                cardBannerCard.getField("name"),
                cardBannerCard.getField("imageMediaUrlMobile"),
                cardBannerCard.getField("pageTypeApp"),
                cardBannerCard.getField("idDataApp"),
                cardBannerCard.id(),
                cardBannerCard.getField("hyperLinkTracking"),
                cardBannerCard.getField("imageTags")
            )
            // positionMobile may arrive as any Number, so it is widened to Double; an Integer 2,
            // for example, becomes 2.0. A missing value throws at this non-null cast.
            responseCategoryCard.positionMobile = (card.getField("positionMobile") as Number).toDouble()
            responseCategoryCard.bannerCard = bannerCard
            responseCategoryCards.add(responseCategoryCard)
        }
        categoryBannerResponse.categoryCards = responseCategoryCards
    }
    return categoryBannerResponse
}

fun mapHomePage(it: CDAArray): HomePageResponse? {
    if (it.items().isNullOrEmpty()) {
        return null
    }
    val responseHomePage = HomePageResponse()
    val cdaHomePageResponse = it.items()[0] as CDAEntry
    // A nullable cast, so a page without floors is still returned, carrying only appTitle.
    val floors = cdaHomePageResponse.getField("floor") as ArrayList<CDAEntry>?
    responseHomePage.appTitle = cdaHomePageResponse.getField("appTitle")
    if (floors != null) {
        for (response in floors) {
            // Dispatch is on the floor entry's content type name. A type with no branch below is
            // dropped without error, and the surviving floors keep their CMS order.
            when (response.contentType().name()) {
                "popularSports" -> {
                    val popularSportsDisplayStatus: String? = response.getField("display")
                    // Only the exact value webOnly hides a floor; a null or any other display
                    // value keeps it. Every branch below applies the same test.
                    if (popularSportsDisplayStatus != "webOnly") {
                        // A non-null cast, so a popularSports floor without sportCards throws.
                        val sportCards = response.getField("sportCards") as ArrayList<CDAEntry>
                        val imgTextLinks = ArrayList<HomePageResponse.ImgTextLink>()
                        for (card in sportCards) {
                            // ImgTextLink takes the same ten fields here and in the
                            // imgTextLinkFloor branch, with the card's system id as the sixth
                            // argument.
                            val imgTextLink = HomePageResponse.ImgTextLink(
                                card.getField("name"),
                                card.getField("text"),
                                card.getField("imageMediaUrlMobile"),
                                card.getField("pageTypeApp"),
                                card.getField("idDataApp"),
                                card.id(),
                                card.getField("hyperLinkTracking"),
                                card.getField("imageTags"),
                                card.getField("headline"),
                                card.getField("imagePlacement")
                            )
                            imgTextLinks.add(imgTextLink)
                        }
                        responseHomePage.floor.add(
                            HomePageResponse.PopularSportsCarousel(
                                imgTextLinks,
                                response.getField("floorHeading"),
                                response.getField("name")
                            )
                        )
                    }
                }
                "imgTextLinkFloor" -> {
                    val imageTextLinkFloorDisplayStatus: String? = response.getField("display")
                    if (imageTextLinkFloorDisplayStatus != "webOnly") {
                        // A missing imageTxtLinks list leaves the floor with no links, but the
                        // floor is still added.
                        val imgTextLinks = response.getField("imageTxtLinks") as ArrayList<CDAEntry>?
                        val imageTextLinkFloorDataArrayList = ArrayList<HomePageResponse.ImgTextLink>()
                        if (imgTextLinks != null) {
                            for (link in imgTextLinks) {
                                // Entries of any other content type are skipped, so the mapped
                                // list can be shorter than the CMS list.
                                if (link.contentType().name() == "imgTextLink") {
                                    val imageTextLinkFloorData = HomePageResponse.ImgTextLink(
                                        link.getField("name"),
                                        link.getField("text"),
                                        link.getField("imageMediaUrlMobile"),
                                        link.getField("pageTypeApp"),
                                        link.getField("idDataApp"),
                                        link.id(),
                                        link.getField("hyperLinkTracking"),
                                        link.getField("imageTags"),
                                        link.getField("headline"),
                                        link.getField("imagePlacement")
                                    )
                                    imageTextLinkFloorDataArrayList.add(imageTextLinkFloorData)
                                }
                            }
                        }
                        responseHomePage.floor.add(
                            HomePageResponse.ImageTextLinkFloor(
                                response.getField("name"),
                                response.getField("title"),
                                response.getField("titlePositioning"),
                                response.getField("imgtxtLinkType"),
                                imageTextLinkFloorDataArrayList.toArrayList()
                            )
                        )
                    }
                }
                "heroBanner" -> {
                    val heroBannerDisplayStatus: String? = response.getField("display")
                    if (heroBannerDisplayStatus != "webOnly") {
                        // A hero banner holds one linked card, and a missing card throws at this
                        // non-null cast.
                        val cdaCard = response.getField("heroBannerImageCard") as CDAEntry
                        val heroBannerImageCard = HomePageResponse.BannerCard(
                            cdaCard.getField("name"),
                            cdaCard.getField("imageMediaUrlMobile"),
                            cdaCard.getField("pageTypeApp"),
                            cdaCard.getField("idDataApp"),
                            cdaCard.id(),
                            cdaCard.getField("hyperLinkTracking"),
                            cdaCard.getField("imageTags")
                        )
                        responseHomePage.floor.add(
                            HomePageResponse.HeroBanner(
                                heroBannerImageCard,
                                response.getField("floorHeading"),
                                response.getField("name")
                            )
                        )
                    }
                }
                "mainBanner" -> {
                    val mainBannerDisplayStatus: String? = response.getField("display")
                    if (mainBannerDisplayStatus != "webOnly") {
                        // A non-null cast, as for smallBannerCards below; each card becomes one
                        // BannerCard, in order.
                        val mainBannerCards = response.getField("mainBannerCards") as ArrayList<CDAEntry>
                        val bannerCardArrayList = ArrayList<HomePageResponse.BannerCard>()
                        for (card in mainBannerCards) {
                            val bannerCard = HomePageResponse.BannerCard(
                                card.getField("name"),
                                card.getField("imageMediaUrlMobile"),
                                card.getField("pageTypeApp"),
                                card.getField("idDataApp"),
                                card.id(),
                                card.getField("hyperLinkTracking"),
                                card.getField("imageTags")
                            )
                            bannerCardArrayList.add(bannerCard)
                        }
                        responseHomePage.floor.add(
                            HomePageResponse.MainBanner(
                                bannerCardArrayList,
                                response.getField("name")
                            )
                        )
                    }
                }
                "smallBanners" -> {
                    val smallBannerDisplayStatus: String? = response.getField("display")
                    if (smallBannerDisplayStatus != "webOnly") {
                        val smallBannerData = response.getField("smallBannerCards") as ArrayList<CDAEntry>
                        val bannerCardArrayList = ArrayList<HomePageResponse.BannerCard>()
                        for (card in smallBannerData) {
                            val bannerCard = HomePageResponse.BannerCard(
                                card.getField("name"),
                                card.getField("imageMediaUrlMobile"),
                                card.getField("pageTypeApp"),
                                card.getField("idDataApp"),
                                card.id(),
                                card.getField("hyperLinkTracking"),
                                card.getField("imageTags")
                            )
                            bannerCardArrayList.add(bannerCard)
                        }
                        responseHomePage.floor.add(
                            HomePageResponse.SmallBanners(
                                bannerCardArrayList,
                                response.getField("floorHeading"),
                                response.getField("name")
                            )
                        )
                    }
                }
                "sideBannerProductsFloor" -> {
                    val sideBannerProductsFloorDisplayStatus: String? = response.getField("display")
                    if (sideBannerProductsFloorDisplayStatus != "webOnly") {
                        // Both linked entries are required; if either is missing the cast throws
                        // before the active check runs.
                        val productCDA = response.getField("products") as CDAEntry
                        val bannerCDA = response.getField("banner") as CDAEntry
                        val productSectionActive: String? = response.getField("active")
                        // The floor is added when its own active field is null, or when the
                        // products entry's active is exactly yes. For example, a floor active of x
                        // with a products active of no is skipped. A null floor active with a
                        // products active of no is added.
                        if (!(productSectionActive != null && productCDA.getField<String?>("active") != "yes")) {
                            // The fields come from two sources: model ids, active and name come
                            // from the products entry, while the headline comes from the floor
                            // itself.
                            val products = HomePageResponse.ProductList(
                                productCDA.getField("modelIds"),
                                productCDA.getField("active"),
                                productCDA.getField("name"),
                                response.getField("headline")
                            )
                            val bannerCard = HomePageResponse.BannerCard(
                                bannerCDA.getField("name"),
                                bannerCDA.getField("imageMediaUrlMobile"),
                                bannerCDA.getField("pageTypeApp"),
                                bannerCDA.getField("idDataApp"),
                                bannerCDA.id(),
                                bannerCDA.getField("hyperLinkTracking"),
                                bannerCDA.getField("imageTags")
                            )
                            responseHomePage.floor.add(
                                HomePageResponse.SideBannerProductFloor(
                                    response.getField("name"),
                                    bannerCard,
                                    response.getField("floorHeading"),
                                    products
                                )
                            )
                        }
                    }
                }
                "productsList" -> {
                    val productListDisplayStatus: String? = response.getField("display")
                    if (productListDisplayStatus != "webOnly") {
                        // A standalone productsList floor is itself the ProductList, read directly
                        // from the floor entry with no linked entry.
                        val product = HomePageResponse.ProductList(
                            response.getField("modelIds"),
                            response.getField("active"),
                            response.getField("name"),
                            response.getField("headline")
                        )
                        // The ProductList is added as is, so the floor list mixes ProductList with
                        // the wrapper floor types.
                        responseHomePage.floor.add(product)
                    }
                }
            }
        }
    }
    return responseHomePage
}

fun mapTextCard(it: CDAArray): TextCardResponse? {
    if (it.items().isNullOrEmpty()) {
        return null
    }
    val textCardResponse = TextCardResponse()
    // Copies four plain text fields from the first entry only; no linked entries are read.
    val textCardCDAResponse = it.items()[0] as CDAEntry
    textCardResponse.contentHeadline = textCardCDAResponse.getField("contentHeadline")
    textCardResponse.contentBody = textCardCDAResponse.getField("contentBody")
    textCardResponse.ctaType = textCardCDAResponse.getField("ctaType")
    textCardResponse.ctaText = textCardCDAResponse.getField("ctaText")
    return textCardResponse
}
