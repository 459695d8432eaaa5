/*
 * Gson model of one answer attached to a review. Every field is an optional string, including
 * createdAt, so no date parsing happens here.
 */
package sg.torrodex.app.common.data.dto.reviews

import com.google.gson.annotations.SerializedName

class NewRatingAnswers {
    @SerializedName("createdAt")
    val createdAt : String? = null

    @SerializedName("locale")
    val locale : String? = null

    @SerializedName("message")
    val message : String? = null

    @SerializedName("reviewId")
    val reviewId : String? = null

    @SerializedName("username")
    val username : String? = null
}
