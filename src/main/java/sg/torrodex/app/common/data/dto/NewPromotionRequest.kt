/*
 * Makes up the body of a promotion search: the search criteria plus the pagination to request.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class NewPromotionRequest {

    @SerializedName("search_criteria")
    var searchCriteria: NewPromotionRequestSearchCriteria? = null

    @SerializedName("pagination")
    var pagination: NewPromotionPagination? = null

}
