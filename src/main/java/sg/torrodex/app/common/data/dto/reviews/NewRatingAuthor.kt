/*
 * Gson model of a review author. ageRange and rangeAge are bound to separate JSON keys, so each is
 * filled only from its own key.
 */
package sg.torrodex.app.common.data.dto.reviews

import com.google.gson.annotations.SerializedName

class NewRatingAuthor {
    @SerializedName("ageRange")
    val ageRange : String? = null

    @SerializedName("gender")
    val gender : String? = null

    @SerializedName("rangeAge")
    val rangeAge : String? = null

    @SerializedName("username")
    val username : String? = null
}
