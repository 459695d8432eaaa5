/*
 * Describes one bookable slot by id, start and duration, cost, time window and date range, read
 * from snake_case JSON keys.
 */
package sg.torrodex.app.common.data.dto.fulfillerNew

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeliverySlot{

    @SerializedName("delivery_slot_id")
    @Expose
    var deliverySlotId: String? = null
    /**
     * startSec and durationSec default to 0, so a missing key reads the same as an explicit 0.
     */
    @SerializedName("start_sec")
    @Expose
    var startSec: Long = 0
    @SerializedName("duration_sec")
    @Expose
    var durationSec: Long = 0
    @SerializedName("cost")
    @Expose
    var deliveryCost: DeliveryCost? = null
    @SerializedName("time_window")
    @Expose
    var deliveryTime: DeliveryTime? = null
    @SerializedName("date_from")
    @Expose
    var dateFrom: String? = null
    @SerializedName("date_to")
    @Expose
    var dateTo: String? = null

}
