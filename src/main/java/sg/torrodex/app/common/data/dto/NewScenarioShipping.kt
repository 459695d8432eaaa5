/*
 * Describes one shipping in a scenario: the fulfiller and shipping ids, the covered cart items,
 * the offers, and a status with a failure reason, all read by Gson from the annotated keys.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class NewScenarioShipping {

    @SerializedName("fulfiller_id")
    var fulfillerId: String? = null

    @SerializedName("shipping_id")
    var shippingId: String? = null

    @SerializedName("items")
    var items: List<NewCartItem>? = null

    @SerializedName("offers")
    var offers: List<NewScenarioShippingOffers>? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("failure_reason")
    var failureReason: String? = null


}
