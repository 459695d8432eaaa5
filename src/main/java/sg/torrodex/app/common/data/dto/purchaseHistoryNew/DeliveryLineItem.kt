/*
 * Holds one delivered order line, filled by Gson from snake_case JSON keys and passed between
 * Android components as a Parcelable. Every property is nullable and defaults to null.
 * writeToParcel and the Parcel constructor must stay in the same order: nullable numbers and
 * objects go as a 0/1 presence flag then the value, lists as flag, size, then each element, and
 * strings go directly. CREATOR routes framework unparcelling to that constructor, and
 * adjustedPrice derives a per-unit figure from amount and quantity.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import sg.torrodex.app.common.data.dto.AddItemToCartAdditionalAttributes
import kotlinx.parcelize.parcelableCreator

data class DeliveryLineItem(

@SerializedName("additional_attributes")
val additionalAttributes : AddItemToCartAdditionalAttributes?= null,

@SerializedName("adjustments")
val adjustments : List<Adjustment>?= null,

@SerializedName("amount")
val amount : Double?= null,

@SerializedName("condition_code")
val conditionCode : String?= null,

@SerializedName("creation_date_time")
val creationDateTime : String?= null,

@SerializedName("name")
val name : String?= null,

@SerializedName("picture")
val picture : String?= null,

@SerializedName("price")
val price : Double?= null,

@SerializedName("quantity")
var quantity : Int?= null,

@SerializedName("reference")
val reference : String?= null,

@SerializedName("returned_quantity")
var returnedQuantity : Int?= null,

@SerializedName("seller")
val seller : Seller?= null,

@SerializedName("sku")
val sku : String ?= null,

@SerializedName("tax_lines")
val taxLines : List<TaxLine>?= null,

@SerializedName("total_adjusted_amount")
val totalAdjustedAmount : Double?= null,

@SerializedName("type_code")
val typeCode : String?= null,

@SerializedName("unique_identifiers")
val uniqueIdentifiers : List<TempModel>?= null,

@SerializedName("update_date_time")
val updateDateTime : String?= null) : Parcelable{

    /**
     * if multiple quantity of same item is present then return the single quantity offer price
     * */
    @Suppress("unused")
    val adjustedPrice: Double?
        get() {

            // With no quantity the result is amount. With quantity 3 and amount 30.0 it is 10.0;
            // with quantity 1, 0 or a negative value amount is returned undivided, so there is
            // never a division by zero.
            return quantity?.let {
                val adjustedPrice = when {
                    it.toInt() > 1 -> {
                        amount?.div(it)
                    }
                    else -> {
                        amount
                    }
                }
                // adjustedPrice can only be null here when amount is null, so the result is null
                // either way.
                if (null != adjustedPrice) {
                    adjustedPrice
                } else amount
            } ?: amount
        }

    /**
     * Zero declares that the flattened contents hold no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Reads fields in exactly the order writeToParcel writes them, and a leading flag of 0
     * restores null. Adding, removing or reordering a field on one side only shifts every later
     * read onto the wrong bytes.
     */
    constructor(parcel: Parcel) : this(
            //retrieve the data from additionalAttributes
            if (parcel.readInt() == 0) null else parcelableCreator<AddItemToCartAdditionalAttributes>().createFromParcel(parcel),
            // retrieve the data from adjustments
            if (parcel.readInt() == 0) null else arrayListOf<Adjustment>().apply {
                // The element count follows the presence flag, so a written empty list comes back
                // as an empty list, not as null.
                repeat(parcel.readInt()) { add(Adjustment.CREATOR.createFromParcel(parcel))
                } },
            // retrieve the data from amount
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            // retrieve the data from conditionCode
            parcel.readString(),
            // retrieve the data from creationDateTime
            parcel.readString(),
            //retrieve the data from name
            parcel.readString(),
            //retrieve the data from picture
            parcel.readString(),
            // retrieve the data from price
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            // retrieve the data from quantity
            if (parcel.readInt() == 0) null else parcel.readInt(),
            //retrieve the data from reference
            parcel.readString(),
            // retrieve the data from returnedQuantity
            if (parcel.readInt() == 0) null else parcel.readInt(),
            //retrieve the data from seller
            if (parcel.readInt() == 0) null else Seller.CREATOR.createFromParcel(parcel),
            //retrieve the data from sku
            parcel.readString(),
            // retrieve the data from taxLines
            if (parcel.readInt() == 0) null else arrayListOf<TaxLine>().apply {
                    repeat(parcel.readInt()) { add(TaxLine.CREATOR.createFromParcel(parcel))
                    } },
            // retrieve the data from totalAdjustedAmount
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            //retrieve the data from typeCode
            parcel.readString(),
            //retrieve the data from uniqueIdentifiers
            if (parcel.readInt() == 0) null else arrayListOf<TempModel>().apply {
                repeat(parcel.readInt()) { add(TempModel.CREATOR.createFromParcel(parcel)) } },
            //retrieve the data from updateDateTime
            parcel.readString())

    /**
     * Every branch here has a matching read in the Parcel constructor, in the same sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // Inside this with block the nearest receiver is additionalAttributes, smart-cast to
            // non-null in the else branch. The bare writeToParcel call therefore writes the nested
            // object, which the constructor reads back through parcelableCreator, rather than
            // calling this method recursively.
            with(additionalAttributes) {
                if (this == null) writeInt(0) else {
                    writeInt(1)
                    writeToParcel(parcel, flags)
                }
            }
            // Writes flag 1, the size, then each Adjustment, which the constructor rebuilds
            // through Adjustment.CREATOR.
            with(adjustments) {
                if (this == null) writeInt(0) else {
                    writeInt(1)
                    writeInt(this.size)
                    this.forEach {
                        it.writeToParcel(parcel, flags)
                    }
                }
            }
            // The flag comes before the double so that a null amount is kept distinct from 0.0.
            with(amount) {
                if (this == null) writeInt(0) else {
                    writeInt(1)
                    writeDouble(this)
                }
            }
            // writeString accepts null and readString returns it, so string fields need no
            // separate presence flag.
            writeString(conditionCode)
            writeString(creationDateTime)
            writeString(name)
            writeString(picture)
            with(price) {
                if (this == null) writeInt(0) else {
                    writeInt(1)
                    writeDouble(this)
                }
            }
            // Quantities travel as ints behind a flag; returnedQuantity below uses the same
            // layout.
            with(quantity) {
                if (this == null) writeInt(0) else {
                    writeInt(1)
                    writeInt(this)
                }
            }
            writeString(reference)
            with(returnedQuantity) {
                if (this == null) writeInt(0) else {
                    writeInt(1)
                    writeInt(this)
                }
            }
            // As with additionalAttributes, the call goes to the nested Seller, read back through
            // Seller.CREATOR.
            with(seller) {
                if (this == null) writeInt(0) else {
                    writeInt(1)
                    writeToParcel(parcel, flags)
                }
            }
            writeString(sku)
            with(taxLines) {
                if (this == null) writeInt(0) else {
                    writeInt(1)
                    writeInt(this.size)
                    this.forEach {
                        it.writeToParcel(parcel, flags)
                    }
                }
            }
            with(totalAdjustedAmount) {
                if (this == null) writeInt(0) else {
                    writeInt(1)
                    writeDouble(this)
                }
            }
            writeString(typeCode)
            // Each element is written by its own writeToParcel and read back through
            // TempModel.CREATOR.
            with(uniqueIdentifiers) {
                if (this == null) writeInt(0) else {
                    writeInt(1)
                    writeInt(this.size)
                    this.forEach {
                        it.writeToParcel(parcel, flags)
                    }
                }
            }
            // This is the last value written, matching the constructor's final readString.
            writeString(updateDateTime)
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryLineItem> = object : Parcelable.Creator<DeliveryLineItem> {
            override fun createFromParcel(source: Parcel): DeliveryLineItem = DeliveryLineItem(source)

            // Returns an array of nulls that the framework fills during unparcelling.
            override fun newArray(size: Int): Array<DeliveryLineItem?> = arrayOfNulls(size)
        }
    }
}
