/*
 * Gson-mapped shipping offer: an optional offer id and its shipping containers, empty when absent.
 */
package sg.torrodex.app.common.data.dto.fulfillerNew

import com.google.gson.annotations.SerializedName

class ShippingOffer {
    @SerializedName("offer_id")
    val offerId: String? = null

    @SerializedName("containers")
    val containers: List<ShippingContainer> = emptyList()
}
