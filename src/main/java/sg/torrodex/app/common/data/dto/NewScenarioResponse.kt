/*
 * Models a shipping scenario reply: its id, expiry, currency, shippings and links.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class NewScenarioResponse {
    @SerializedName("scenario_id")
    var scenarioId: String? = null

    @SerializedName("scenario_expiring_at")
    var scenarioExpiringAt: String? = null

    @SerializedName("currency")
    var currency: String? = null

    @SerializedName("shippings")
    var shippings: List<NewScenarioShipping>? = null

    @SerializedName("_links")
    var links: NewCheckoutLinks? = null

    /**
     * Has no SerializedName and, unlike its siblings, defaults to 0 rather than null.
     */
    var totalNumberOfParcel: Int = 0

}
