/*
 * Links a container to its chosen slot, delivery and extra data; only complementaryData is
 * annotated, the rest map by field name.
 */
package sg.torrodex.app.common.data.dto.fulfillerNew

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FulfillerContainer {
    var containerId: String? = null
    @SerializedName("complementaryData")
    @Expose
    var complementaryData: List<ComplimentaryData> = listOf()
    var deliverySlotId: String? = null
    var deliveryId: String? = null
}
