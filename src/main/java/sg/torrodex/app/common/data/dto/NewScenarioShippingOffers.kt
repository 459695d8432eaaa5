/*
 * Holds one offer for a scenario shipping: its id, status and list of containers.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class NewScenarioShippingOffers{

    @SerializedName("offer_id")
    var offerId: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("containers")
    var containers: List<NewScenarioShippingOffersContainer>? = null

}
