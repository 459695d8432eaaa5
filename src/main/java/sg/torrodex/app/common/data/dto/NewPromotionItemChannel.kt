/*
 * Names a channel by type code and reference, used on promotions and in search criteria.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class NewPromotionItemChannel {

    @SerializedName("type_code")
    var typeCode: String? = null

    @SerializedName("reference")
    var reference: String? = null

}
