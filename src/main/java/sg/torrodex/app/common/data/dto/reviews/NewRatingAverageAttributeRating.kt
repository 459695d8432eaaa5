/*
 * Per-attribute score holder whose properties are var so that
 * NewRatingStats.averageAttributeRatingList can assign them from raw JSON maps.
 */
package sg.torrodex.app.common.data.dto.reviews

import com.google.gson.annotations.SerializedName

class NewRatingAverageAttributeRating {
    @SerializedName("attribute")
    var attribute : String? = null

    @SerializedName("label")
    var label : String? = null

    @SerializedName("rating")
    var rating : Double? = null

    @SerializedName("value")
    var value : Double? = null
}
