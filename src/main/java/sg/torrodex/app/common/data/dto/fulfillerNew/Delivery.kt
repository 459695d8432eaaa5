/*
 * Groups one delivery's fulfillment type, carrier, id, bookable slots and extra data fields,
 * decoded from snake_case JSON keys; absent lists keep their empty default.
 */
package sg.torrodex.app.common.data.dto.fulfillerNew

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Delivery{

    @SerializedName("fulfillment_type")
    @Expose
    var fulfillmentType: String? = null
    @SerializedName("carrier_name")
    @Expose
    var carrierName: String? = null
    @SerializedName("delivery_id")
    @Expose
    var deliveryId: String? = null
    @SerializedName("delivery_slots")
    @Expose
    var deliverySlots: List<DeliverySlot> = listOf()
    @SerializedName("complementary_data")
    @Expose
    var complementaryData: List<ComplimentaryData> = listOf()

}
