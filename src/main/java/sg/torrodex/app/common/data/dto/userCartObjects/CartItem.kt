/*
 * Models one cart line that Gson fills from JSON, together with client-side display state, and
 * derives line totals from unit values. Each annotated field accepts its primary key or a listed
 * alternate name, so two payload shapes map onto the same property. Fields without @Expose (auto
 * discount, shipping, selection, labels, categories, view type) hold local state and default as
 * shown. The view type set through setViewType is what the ListItem contract reads back through
 * viewType().
 */
package sg.torrodex.app.common.data.dto.userCartObjects

import app.checkout.ListItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CartItem: ListItem, Serializable {

     /**
      * Gson takes either itemId or item_id; if both appear, the one read last wins.
      */
     @SerializedName(value="itemId", alternate = ["item_id"])
     @Expose
     var itemId: String? = null

     @SerializedName(value="image")
     @Expose
     var itemImage: String? = null

     @SerializedName(value="name")
     @Expose
     var itemName: String? = null

     /**
      * Per-unit discount; a missing key leaves 0.0, so calculatedItemDiscount is then 0.
      */
     @SerializedName(value="discount", alternate = ["discountPrice"])
     @Expose
     var itemDiscount: Double = 0.0

     @SerializedName(value="price", alternate = ["originalPrice"])
     @Expose
     var itemPrice = 0.0

     @SerializedName(value="quantity")
     @Expose
     var itemQuantity = 0

     @SerializedName(value="currency")
     @Expose
     var itemCurrency: String? = null

     /**
      * Price actually charged per unit, read from currentPrice or unitPrice; itemPrice stays the
      * pre-discount price.
      */
     @SerializedName(value="currentPrice", alternate = ["unitPrice"])
     @Expose
     var itemCurrentPrice: Double = 0.0

     @SerializedName(value="color")
     @Expose
     var itemColor: String? = null

     @SerializedName(value="size")
     @Expose
     var itemSize: String? = null

     @SerializedName(value="brand")
     @Expose
     var brand: String? = null

     @SerializedName(value="type")
     @Expose
     var itemType: String? = null

     @SerializedName(value="productUrl")
     @Expose
     var productUrl: String? = null

     @SerializedName(value="modelId")
     @Expose
     var modelId: String? = null

     @SerializedName(value="superModelId")
     @Expose
     var superModelId: String? = null

     @SerializedName(value="skuId")
     @Expose
     var skuId: String? = null

     @SerializedName(value="productType")
     @Expose
     var productType: String? = null

     var autoDiscountPercentage = 0.0

     @SerializedName(value="partnerName")
     @Expose
     var partnerName: String? = null

     @SerializedName(value="weight")
     @Expose
     var itemWeight = 0.0

     @SerializedName(value="originId")
     @Expose
     var originId: String? = null

     @SerializedName(value="optionId")
     @Expose
     var optionId: String? = null

    var shippingTier: String? = null

    var offerId: String? = null

    var parcelInfo: String? = null

    var shippingId: String? = null

     /**
      * Defaults to 50 whenever nothing else sets it.
      */
     var availableQuantity = 50

     var containerId: String? = null

     /**
      * New items start selected.
      */
     var isSelected = true

     var origin = ""

     var detail = ""

     var label = ""

     var categories: MutableList<String?> = ArrayList()

     /**
      * Private, so callers change it only through setViewType and read it through viewType().
      */
     private var viewType = 0

     /**
      * Per-unit discount times quantity, e.g. 2.5 × 4 = 10.0.
      */
     val calculatedItemDiscount: Double
     get() = itemDiscount * itemQuantity

     /**
      * Line total at the charged price: 40.0 × 3 = 120.0.
      */
     val calculatedPrice: Double
     get() = itemCurrentPrice * itemQuantity

     val oldCalculatedPrice: Double
     get() = itemPrice * itemQuantity

    /**
     * Percentage off the original price: (50 − 40) × 100 / 50 = 20.0; an itemPrice of 0 gives NaN
     * or Infinity under Double division.
     */
    fun findDiscountPercentage(): Double = ((itemPrice - itemCurrentPrice) * 100) / itemPrice

     fun setViewType(viewType: Int){
         this.viewType = viewType
     }
     /**
      * Implements ListItem by returning whatever setViewType last stored, 0 by default.
      */
     override fun viewType(): Int {
         return viewType
     }
}
