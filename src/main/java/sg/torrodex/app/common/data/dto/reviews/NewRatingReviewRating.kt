/*
 * Rating of one review: an integer code that stays 0 when absent, plus an optional label.
 */
package sg.torrodex.app.common.data.dto.reviews

import com.google.gson.annotations.SerializedName

class NewRatingReviewRating {
    @SerializedName("code")
    val  code : Int = 0

    @SerializedName("label")
    val label :String? = null
}
