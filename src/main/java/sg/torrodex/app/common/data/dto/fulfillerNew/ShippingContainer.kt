/*
 * Gson-mapped shipping container: an optional container id plus its cart items and deliveries,
 * with both lists empty when their keys are absent.
 */
package sg.torrodex.app.common.data.dto.fulfillerNew

import com.google.gson.annotations.SerializedName
import sg.torrodex.app.common.data.dto.userCartObjects.CartItem

class ShippingContainer {
    @SerializedName("container_id")
    val containerId: String? = null

    @SerializedName("items")
    val items: List<CartItem> = emptyList()

    @SerializedName("deliveries")
    val deliveries: List<Delivery> = emptyList()
}
