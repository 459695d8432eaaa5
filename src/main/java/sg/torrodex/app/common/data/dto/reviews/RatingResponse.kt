/*
 * Gson model of a paginated ratings response, holding per-star counts, totals, page information
 * and a list of reviews. Numeric fields stay 0 when their keys are absent, and totalRatings and
 * the satisfied count arrive as strings, not numbers.
 */
package sg.torrodex.app.common.data.dto.reviews

import com.google.gson.annotations.SerializedName

class RatingResponse {
    @SerializedName("notes")
    val reviewNotes: ReviewNotesResponse? = null

    @SerializedName("total_ratings")
    val totalRatings: String? = null

    @SerializedName("total_ratings_average_note")
    val averageRating: Double = 0.0

    @SerializedName("total_reviews_recommended")
    var totalReviewsRecommended: Double=0.0

    @SerializedName("total_reviews")
    val totalReviews: Int = 0

    @SerializedName("total_ratings_satisfied")
    private val total_satisfied_rating_count: String? = null

    @SerializedName("total_page_number")
    val totalPageNumber: Int = 0

    @SerializedName("reviews_per_page")
    var reviews_per_page: Int=0

    @SerializedName("reviews")
    val userReviews: List<UserReviewsResponse>? = null
}
