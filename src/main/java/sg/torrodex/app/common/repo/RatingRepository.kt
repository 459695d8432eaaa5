/*
 * Fetches a product's rating summary and its reviews from the reviews service, building each
 * request from the current app locale and a product id derived from the model id and provider.
 * Both fetches work out country, catalog and product id afresh on each call. Only the reviews
 * request also sends a language code and the caller's range string.
 */
package sg.torrodex.app.common.repo

import api.ApiService
import api.reviewsBaseUrl
import app.util.appLocale
import app.util.getLocaleCode
import sg.torrodex.app.common.data.dto.reviews.NewRating
import sg.torrodex.app.common.data.dto.reviews.NewRatingReview
import sg.torrodex.app.common.prefs.AppPreferences

class RatingRepository(appPreferences: AppPreferences,
                       apiService: ApiService
) : Repository(appPreferences, apiService) {

    suspend fun fetchRating(modelId: String, provider: String): NewRating {
        val countryCode3 = getCountryCode3()
        var productId: String = buildProductId(modelId, provider)
        return apiService.getProductRating(reviewsBaseUrl + "ratings", countryCode3, getCatalogId(), productId)
    }

    suspend fun fetchRatingReviews(modelId: String, provider: String, range: String) : List<NewRatingReview> {
        val countryCode3 = getCountryCode3()
        var productId: String = buildProductId(modelId, provider)
        return apiService.getProductReviews(reviewsBaseUrl + "reviews", countryCode3, getCatalogId(), productId, getLanguageCode(), range)
    }

    /**
     * Read from appLocale() on every call, so a locale change applies to the next request.
     */
    private fun getCountryCode3(): String {
        return appLocale().country
    }

    private fun getLanguageCode(): String {
        return appLocale().language
    }

    private fun getCatalogId(): String {
        return getLocaleCode()
    }

    /**
     * A provider matching the compared literal regardless of case gets the plain product prefix.
     * Any other value, an empty one included, gets the onecatalog_product prefix; for example,
     * model 123 becomes decathlon.onecatalog_product:123.
     */
    private fun buildProductId(modelId: String, provider: String): String {
        var productId: String
        if (provider.compareTo("Decathlon", true) == 0) {
            productId = "decathlon.product:$modelId"
        } else {
            productId = "decathlon.onecatalog_product:$modelId"
        }
        return productId
    }
}
