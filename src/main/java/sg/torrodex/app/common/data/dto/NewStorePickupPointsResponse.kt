/*
 * Top-level reply for a pickup point lookup: a currency code, the list of pickup points and the
 * checkout links, each null when its key is absent.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class NewStorePickupPointsResponse {

    @SerializedName("currency")
    var currency: String? = null

    @SerializedName("pickup_points")
    var pickupPoints: List<NewStorePickupPoint>? = null

    @SerializedName("_links")
    var links: NewCheckoutLinks? = null

}
