/*
 * Holds one page of promotions, read by Gson from "pagination" and "data".
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class NewPromotion {

    @SerializedName("pagination")
    val pagination: NewPromotionPagination? = null

    @SerializedName("data")
    val data: List<NewPromotionItem>? = null

}
