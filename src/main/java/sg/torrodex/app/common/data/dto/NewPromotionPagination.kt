/*
 * Carries the "pagination" and "per_page" numbers, shared by promotion requests and replies.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class NewPromotionPagination {

    @SerializedName("pagination")
    var pagination: Int? = null

    @SerializedName("per_page")
    var perPage: Int? = null

}
