/*
 * Gson request body for one cart entry: an item id, a type string and a quantity that stays zero
 * unless set.
 */
package sg.torrodex.app.common.data.dto.cart

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CartItemRequest {


    @SerializedName("itemId")
    @Expose
    var itemId: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("quantity")
    @Expose
    var quantity: Int = 0

}
