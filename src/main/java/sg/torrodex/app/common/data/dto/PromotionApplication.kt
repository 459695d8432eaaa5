package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

/**
 * The application a promotion belongs to, e.g. type code "WEB_APP".
 */
class PromotionApplication {

    @SerializedName("type_code")
    val typeCode: String? = null

}
