package sg.torrodex.app.common.data.dto.cart

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Serialized as {"id": ...}, the padded store id the cart is attached to.
 */
class CartCatchmentRequest {

    @SerializedName("id")
    @Expose
    var id: String? = null

}
