/*
 * Reply to an options request: the scenario id and the shippings offered for it.
 */
package sg.torrodex.app.common.data.dto.fulfillerNew

import com.google.gson.annotations.SerializedName

class FulfillerOptionsResponse {
    @SerializedName("scenario_id")
    val scenarioId: String? = null

    @SerializedName("shippings")
    val shippings: List<Shipping> = listOf()
}
