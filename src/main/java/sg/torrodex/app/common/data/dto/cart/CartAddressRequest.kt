/*
 * Gson request body carrying a list of addresses under the "address" key, each pairing a numeric
 * id with a type string.
 */
package sg.torrodex.app.common.data.dto.cart

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CartAddressRequest {

    @SerializedName("address")
    var cartAddressArrayList: ArrayList<CartAddress>? = null

    class CartAddress {

        @SerializedName("id")
        @Expose
        var id: Long = 0

        @SerializedName("type")
        @Expose
        var type: String? = null
    }
}
