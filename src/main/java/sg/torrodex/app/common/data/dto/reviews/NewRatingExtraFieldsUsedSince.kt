/*
 * Code and label pair for the usedSince extra field; either is null when absent.
 */
package sg.torrodex.app.common.data.dto.reviews

import com.google.gson.annotations.SerializedName

class NewRatingExtraFieldsUsedSince {
    @SerializedName("code")
    val code : String? = null

    @SerializedName("label")
    val label : String? = null
}
