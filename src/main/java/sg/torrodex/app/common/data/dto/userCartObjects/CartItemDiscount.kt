/*
 * Maps a quantity, an item identifier and a discount from JSON into three numeric fields that
 * default to zero.
 */
package sg.torrodex.app.common.data.dto.userCartObjects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CartItemDiscount {
    @SerializedName(value = "quantity")
    @Expose
    var cartItemDiscountQuantity = 0

    /**
     * The itemId key is read into a Double, so it has to arrive as a JSON number.
     */
    @SerializedName(value = "itemId")
    @Expose
    var cartItemDiscountItemId = 0.0

    @SerializedName(value = "discount")
    @Expose
    var cartItemDiscountDiscount = 0.0
}
