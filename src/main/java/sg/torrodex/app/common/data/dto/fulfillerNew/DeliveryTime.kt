/*
 * Keeps a slot's time window as the raw from and to strings, without parsing them.
 */
package sg.torrodex.app.common.data.dto.fulfillerNew

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeliveryTime{

    @SerializedName("time_from")
    @Expose
    var timeFrom: String? = null
    @SerializedName("time_to")
    @Expose
    var timeTo: String? = null

}
