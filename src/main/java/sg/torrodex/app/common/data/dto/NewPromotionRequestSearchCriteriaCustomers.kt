/*
 * Selects the customers a promotion search covers: a type string plus a mutable ArrayList of ids.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class NewPromotionRequestSearchCriteriaCustomers {

    @SerializedName("type")
    var type: String? = null

    @SerializedName("ids")
    var ids: ArrayList<String>? = null

}
