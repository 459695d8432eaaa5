/*
 * Gson model for the payload's extra metadata: three optional strings, each left null when its
 * JSON key is absent.
 */
package sg.torrodex.app.common.data.dto.reviews

import com.google.gson.annotations.SerializedName

class NewRatingAdditionalData {
    @SerializedName("signature")
    val signature : String? = null

    @SerializedName("terms")
    val terms : String? = null

    @SerializedName("urlPostReview")
    val urlPostReview : String? = null
}
