/*
 * Describes one returnable order item as Gson reads it from JSON. It also has mutable fields that
 * are set after loading: the checked flag, quantity to return, reason, compensation, comments and
 * a linked DeliveryLineItem. CREATOR rebuilds from the no-argument constructor, so every one of
 * these is at its default after a parcel round trip.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import sg.torrodex.app.common.data.dto.purchaseHistoryNew.DeliveryLineItem

class OrderReturnableItem() : Parcelable {
    /**
     * Each JSON-backed property has a private setter, so code outside the class only reads it, and
     * Gson fills the backing fields reflectively.
     */
    @SerializedName("option_id")
    var optionId: String? = null
        private set

    @SerializedName("item_id")
    var itemId: String? = null
        private set

    @SerializedName("fulfiller_id")
    var fulfillerId: String? = null
        private set

    @SerializedName("quantity")
    var quantity: Int? = null
        private set

    @SerializedName("max_returnable_date")
    var maxReturnableDate: Long? = null
        private set

    @SerializedName("return_policy_type")
    var returnPolicyType: String? = null
        private set

    @SerializedName("container_id")
    var containerId: String? = null
        private set

    @SerializedName("return_method_types")
    var returnMethodTypes: List<String>? = null
        private set

    @SerializedName("shipping_id")
    var shippingId: String? = null
        private set

    @SerializedName("returnable_quantity")
    var returnableQuantity: Int? = null
        private set

    @SerializedName("already_returned_quantity")
    var alreadyReturnedQuantity: Int? = null
        private set

    @SerializedName("applicable_reasons")
    var applicableReasons: List<OrderReturnableItemApplicableReason>? = null
        private set

    @SerializedName("sku_id")
    var skuId: String? = null
        private set

    @SerializedName("seller_id")
    var sellerId: String? = null
        private set

    /**
     * These three have no SerializedName, so by default Gson matches them by their Kotlin field
     * names.
     */
    var returnComments: String? = null
    var reasonToReturnCompensation: String? = null
    var reasonToReturn: String? = null

    /**
     * Must be assigned before any read. Reading it first, as on an instance rebuilt from a parcel,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var itemData: DeliveryLineItem

    var isReturnItemChecked: Boolean = false
    var quantityToReturn = 1

    // Only a marker is parcelled; the item's data is not carried over.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderReturnableItem> {
        override fun createFromParcel(parcel: Parcel): OrderReturnableItem {
            // Consuming the marker keeps the parcel position aligned with the single int that
            // writeToParcel wrote.
            parcel.readInt()
            return OrderReturnableItem()
        }

        override fun newArray(size: Int): Array<OrderReturnableItem?> {
            return arrayOfNulls(size)
        }
    }
}
