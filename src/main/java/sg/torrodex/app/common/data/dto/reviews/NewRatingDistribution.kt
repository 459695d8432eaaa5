/*
 * One rating-distribution bucket, with mutable properties that NewRatingStats.ratingDistribution
 * sets from raw JSON maps.
 */
package sg.torrodex.app.common.data.dto.reviews

import com.google.gson.annotations.SerializedName

class NewRatingDistribution {
    @SerializedName("code")
    var code : String? = null

    @SerializedName("label")
    var label : String? = null

    @SerializedName("value")
    var value : Int? = null
}
