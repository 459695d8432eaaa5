/*
 * Filters a promotion search by customers, channels, a "valid_on" string and status, each sent
 * under the key in its annotation.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class NewPromotionRequestSearchCriteria {

    @SerializedName("customers")
    var customers: NewPromotionRequestSearchCriteriaCustomers? = null

    @SerializedName("channels")
    var channels: List<NewPromotionItemChannel>? = null

    @SerializedName("valid_on")
    var validOn: String? = null

    @SerializedName("status")
    var status: String? = null

}
