/*
 * Cart line item that Room stores, Gson maps to JSON keys through its exposed fields, and
 * components pass around as a Parcelable. The constructor properties are the persisted columns,
 * except shippingTier. The properties declared in the class body are all @Ignore, so they live
 * only in memory. The price helpers multiply per-unit prices by itemQuantity. viewType fulfils the
 * ListItem contract.
 */
package sg.torrodex.app.common.data.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.checkout.ListItem
import java.util.ArrayList
import sg.torrodex.app.common.data.AppDatabase

@Entity(tableName = AppDatabase.USER_LOCAL_CART_ITEM)
class LocalCartItem(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,

    @Expose
    @SerializedName("color")
    var itemColor: String? = null,
    @Expose
    @SerializedName("currentPrice")
    var itemCurrentPrice: Double = 0.toDouble(),
    @Expose
    @SerializedName("discount")
    var itemDiscount: Double = 0.toDouble(),
    @Expose
    @SerializedName("image")
    var itemImage: String? = null,
    @Expose
    @SerializedName("itemId")
    var itemId: String? = null,
    @Expose
    @SerializedName("modelId")
    var modelId: String? = null,
    @Expose
    @SerializedName("name")
    var itemName: String? = null,
    @Expose
    @SerializedName("price")
    var itemPrice: Double = 0.toDouble(),
    @Expose
    @SerializedName("quantity")
    var itemQuantity: Int = 0,
    @Expose
    @SerializedName("size")
    var itemSize: String? = null,
    @Expose
    @SerializedName("type")
    var itemType: String? = null,
    var availableQuantity: Int = 50,
    var weight: Double = 0.toDouble(),
    var totalPrice: Double = 0.toDouble(),
    var totalOldPrice: Double = 0.toDouble(),
    var totalDiscount: Double = 0.toDouble(),
    @Expose
    @SerializedName("brand")
    var brand: String? = null,
    @Expose
    @SerializedName("productType")
    var productType: String? = null,
    @Expose
    @SerializedName("originId")
    var originId: String? = null,
    @Expose
    @SerializedName("partnerName")
    var partnerName: String? = null,
    @Ignore
    var shippingTier: String? = null,
    @Expose
    @SerializedName("skuId")
    var skuId: String? = null,
    @Expose
    @SerializedName("optionId")
    var optionId: String? = null
) : ListItem, Parcelable, Cloneable {

    // None of the body fields from here down are written by writeToParcel, so an item rebuilt from
    // a Parcel gets their defaults back.
    @Ignore
    var shippingId: String? = null
    @Ignore
    var autoDiscountPercentage = 0.0

    @Ignore
    var parcelInfo: String? = null
    @Ignore
    var offerId: String? = null
    @Ignore
    var containerId: String? = null

    @Ignore
    var origin: String? = ""
    @Ignore
    var detail: String? = ""
    @Ignore
    var label: String? = ""
    // 21 is the default cart view type; viewType() also treats 0 as 21.
    @Ignore
    var itemViewType = 21
    @Ignore
    var sectionViewType = 21

    // Starts as an empty list rather than null, so readers can iterate it without a null check.
    @Ignore
    var categories: List<String>? = ArrayList()


    // Discount for the whole line: the per-unit itemDiscount times itemQuantity, for example 15.0
    // x 3 = 45.0.
    fun calculatedDiscount(): Double {
        return itemDiscount * itemQuantity.toDouble()
    }

    // Line total at the current price, for example 85.0 x 3 = 255.0.
    fun currentCalculatedPrice(): Double {
        return itemCurrentPrice * itemQuantity.toDouble()
    }

    // Line total at the list price itemPrice, for example 100.0 x 3 = 300.0.
    fun oldCalculatedPrice(): Double {
        return itemPrice * itemQuantity.toDouble()
    }

    // An unset view type falls back to the default cart item view type
    override fun viewType(): Int {
        return if (itemViewType == 0) 21 else itemViewType
    }

    // Setting 0 here still makes viewType() return 21.
    fun setViewType(type: Int) {
        itemViewType = type
    }


    // Percent off the list price: with itemPrice 100.0 and itemCurrentPrice 85.0, (100 - 85) * 100
    // / 100 = 15.0. Because this is Double division, an itemPrice of 0 gives NaN or Infinity
    // rather than an exception.
    fun findDiscountPercentage(): Double {
        return (itemPrice - itemCurrentPrice) * 100 / itemPrice
    }

    override fun describeContents(): Int {
        return 0
    }

    // Object.clone makes a shallow copy, so the copy shares the categories list and other
    // referenced objects with the original.
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    // Writes the constructor properties in declaration order. createFromParcel reads them back in
    // exactly this sequence, so adding or moving a field means changing both; otherwise every
    // later value lands in the wrong property.
    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeLong(id)
        out.writeString(itemColor)
        out.writeDouble(itemCurrentPrice)
        out.writeDouble(itemDiscount)
        out.writeString(itemImage)
        out.writeString(itemId)
        out.writeString(modelId)
        out.writeString(itemName)
        out.writeDouble(itemPrice)
        out.writeInt(itemQuantity)
        out.writeString(itemSize)
        out.writeString(itemType)
        out.writeInt(availableQuantity)
        out.writeDouble(weight)
        out.writeDouble(totalPrice)
        out.writeDouble(totalOldPrice)
        out.writeDouble(totalDiscount)
        out.writeString(brand)
        out.writeString(productType)
        out.writeString(originId)
        out.writeString(partnerName)
        out.writeString(shippingTier)
        out.writeString(skuId)
        out.writeString(optionId)
    }

    class Creator : Parcelable.Creator<LocalCartItem> {
        /**
         * Positional reads that mirror writeToParcel; the first readLong is the id.
         */
        override fun createFromParcel(parcel: Parcel) = LocalCartItem(
            parcel.readLong(),
            itemColor = parcel.readString(),
            itemCurrentPrice = parcel.readDouble(),
            itemDiscount = parcel.readDouble(),
            itemImage = parcel.readString(),
            itemId = parcel.readString(),
            modelId = parcel.readString(),
            itemName = parcel.readString(),
            itemPrice = parcel.readDouble(),
            itemQuantity = parcel.readInt(),
            itemSize = parcel.readString(),
            itemType = parcel.readString(),
            availableQuantity = parcel.readInt(),
            weight = parcel.readDouble(),
            totalPrice = parcel.readDouble(),
            totalOldPrice = parcel.readDouble(),
            totalDiscount = parcel.readDouble(),
            brand = parcel.readString(),
            productType = parcel.readString(),
            originId = parcel.readString(),
            partnerName = parcel.readString(),
            shippingTier = parcel.readString(),
            skuId = parcel.readString(),
            optionId = parcel.readString()
        )

        override fun newArray(size: Int): Array<LocalCartItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocalCartItem> = Creator()
    }
}
