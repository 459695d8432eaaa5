package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

/**
 * The promotion behind a cart price adjustment.
 */
class NewCartPromotion {

    @SerializedName("id")
    val id: Int? = null

    @SerializedName("code")
    val code: String? = null

}
