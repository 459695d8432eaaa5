/*
 * Gson model of a single review, nesting author, rating, subject, tags, answers, attribute scores
 * and extra fields. Every property is nullable with a null default, so a partial JSON object still
 * parses and callers must null-check each part.
 */
package sg.torrodex.app.common.data.dto.reviews

import com.google.gson.annotations.SerializedName

class NewRatingReview {
    @SerializedName("answers")
    val answers : List<NewRatingAnswers>? = null

    /**
     * Uses the same type that NewRatingStats builds by hand, but here Gson fills it directly from
     * typed JSON.
     */
    @SerializedName("attributes")
    val attributes : List<NewRatingAverageAttributeRating>? = null

    @SerializedName("author")
    val author: NewRatingAuthor? = null

    @SerializedName("comment")
    val comment: String? = null

    @SerializedName("extraFields")
    val extraFields : NewRatingExtraFields? = null

    @SerializedName("id")
    val id: String? = null

    @SerializedName("legacyId")
    val legacyId: String? = null

    @SerializedName("locale")
    val locale : String? = null

    @SerializedName("provider")
    val provider : String? = null

    @SerializedName("publisherDate")
    val publisherDate : String? = null

    /**
     * The rating is an object with an integer code and a label, not a bare number.
     */
    @SerializedName("rating")
    val rating : NewRatingReviewRating? = null

    @SerializedName("status")
    val status : String? = null

    @SerializedName("subject")
    val subject : NewRatingSubject? = null

    @SerializedName("submissionId")
    val submissionId : String? = null

    @SerializedName("tags")
    val tags : NewRatingTags? = null

    @SerializedName("title")
    val title : String? = null

    @SerializedName("urlVote")
    val urlVote : String? = null
}
