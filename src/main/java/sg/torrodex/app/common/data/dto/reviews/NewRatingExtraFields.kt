/*
 * Wrapper for a review's extra fields, where only usedSince is bound.
 */
package sg.torrodex.app.common.data.dto.reviews

import com.google.gson.annotations.SerializedName

class NewRatingExtraFields {
    @SerializedName("usedSince")
    val usedSince : NewRatingExtraFieldsUsedSince? = null
}
