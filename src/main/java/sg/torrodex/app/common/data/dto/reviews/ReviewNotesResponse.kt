/*
 * Per-star breakdown keyed by the JSON names "5" to "1". Each star level maps to a StarResponse,
 * which is null when its key is missing.
 */
package sg.torrodex.app.common.data.dto.reviews

import com.google.gson.annotations.SerializedName

class ReviewNotesResponse {

    @SerializedName("5")
    val fiveRating: StarResponse? = null

    @SerializedName("4")
    val fourRating: StarResponse? = null

    @SerializedName("3")
    val threeRating: StarResponse? = null

    @SerializedName("2")
    val twoRating: StarResponse? = null

    @SerializedName("1")
    val oneRating: StarResponse? = null
}
