/*
 * Gson request body that sends several CartItemRequest entries in one list under the "items" key.
 */
package sg.torrodex.app.common.data.dto.cart

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CartMultipleItemRequest {


    @SerializedName("items")
    @Expose
    var cartItemRequestArrayList: ArrayList<CartItemRequest>? = null

}
