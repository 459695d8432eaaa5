/*
 * One shipping option from the options response, with its offers and origin.
 */
package sg.torrodex.app.common.data.dto.fulfillerNew

import com.google.gson.annotations.SerializedName

class Shipping{

    @SerializedName("shipping_id")
    val shippingId: String? = null
    @SerializedName("offers")
    val offers: List<ShippingOffer> = listOf()
    /**
     * The JSON key origin_name is read into partnerName.
     */
    @SerializedName("origin_name")
    val partnerName: String? = null
    @SerializedName("origin_id")
    val originId: String? = null

}
