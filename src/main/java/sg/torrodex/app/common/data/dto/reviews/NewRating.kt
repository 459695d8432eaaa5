/*
 * Top-level Gson model of a reviews payload, which groups the review list with extra metadata and
 * aggregate statistics.
 */
package sg.torrodex.app.common.data.dto.reviews

import com.google.gson.annotations.SerializedName

class NewRating {
    @SerializedName("additionalData")
    val additionalData : NewRatingAdditionalData? = null

    @SerializedName("reviews")
    val reviews : List<NewRatingReview>? = null

    @SerializedName("stats")
    val stats : NewRatingStats? = null
}
