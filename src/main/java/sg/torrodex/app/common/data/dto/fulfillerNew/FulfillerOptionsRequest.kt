/*
 * Request body asking for fulfilment options at a location, sent as coordinates.
 */
package sg.torrodex.app.common.data.dto.fulfillerNew

import com.google.gson.annotations.SerializedName
import sg.torrodex.app.common.data.dto.Coordinates

class FulfillerOptionsRequest(
    @SerializedName("coordinates")
    val coordinates: Coordinates
)
