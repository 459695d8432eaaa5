/*
 * Gson request body naming a single fulfiller by its string id under "fulfillerId".
 */
package sg.torrodex.app.common.data.dto.cart

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CartFulfillerRequest {

    @SerializedName("fulfillerId")
    @Expose
    var fulfillerId: String? = null

}
