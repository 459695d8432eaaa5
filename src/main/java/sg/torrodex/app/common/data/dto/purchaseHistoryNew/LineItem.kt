/*
 * Carries one purchased line of an order history response: Gson fills the fields from the JSON
 * keys named in the annotations, and the class copies itself through an Android Parcel by hand.
 * writeToParcel and CREATOR.createFromParcel are a pair that must walk the sixteen fields in the
 * same order, since a Parcel stores no field names. Each nullable number, object or list is
 * preceded by an int flag, 1 for present and 0 for null, and lists add their size before their
 * elements. Strings go through writeString and readString, which carry null themselves. Nested
 * Adjustment, Seller, TaxLine and TempModel values are written by their own writeToParcel and read
 * back by their CREATOR.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import sg.torrodex.app.common.data.dto.AddItemToCartAdditionalAttributes
import kotlinx.parcelize.parcelableCreator

/**
 * Every property defaults to null, so Gson leaves any key missing from the JSON as null, and
 * callers must handle null for each field.
 */
data class LineItem(

        @SerializedName("additional_attributes")
        val PHAdditionalAttributes: AddItemToCartAdditionalAttributes? = null,

        @SerializedName("adjustments")
        val adjustments: List<Adjustment>? = null,

        @SerializedName("amount")
        val amount: Double? = null,

        @SerializedName("creation_date_time")
        val creationDateTime: String? = null,

        @SerializedName("name")
        val name: String? = null,

        @SerializedName("price")
        val price: Double? = null,

        @SerializedName("quantity")
        val quantity: Int? = null,

        @SerializedName("reference")
        val reference: String? = null,

        @SerializedName("returned_quantity")
        val returnedQuantity: Int? = null,

        @SerializedName("seller")
        val seller: Seller? = null,

        @SerializedName("sku")
        val sku: String? = null,

        @SerializedName("tax_lines")
        val taxLines: List<TaxLine>? = null,

        @SerializedName("total_adjusted_amount")
        val totalAdjustedAmount: Double? = null,

        @SerializedName("type_code")
        val typeCode: String? = null,

        @SerializedName("unique_identifiers")
        val uniqueIdentifiers: List<TempModel>? = null,

        @SerializedName("update_date_time")
        val updateDateTime: String? = null
):Parcelable{
        /**
         * Returning 0 declares that the parcel holds no special objects such as file descriptors.
         */
        override fun describeContents(): Int {
                return 0
        }

        /**
         * Adding, removing or reordering a field here must be mirrored at the same point in
         * createFromParcel, or every later read lands on the wrong bytes.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                // If PHAdditionalAttributes is null, only a 0 is written; otherwise a 1 is
                // followed by the object's own fields, which the reader hands to the parcelize
                // creator.
                if(PHAdditionalAttributes == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        PHAdditionalAttributes.writeToParcel(parcel, flags)
                }
                if(adjustments == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        // The size tells the reader how many Adjustment entries follow before the
                        // next field begins.
                        parcel.writeInt(adjustments!!.size)
                        for(adjustment in adjustments) {
                                adjustment.writeToParcel(parcel, flags)
                        }
                }
                // For an amount of 12.5 the parcel gets int 1 then double 12.5; for null it gets
                // only int 0, and no double slot is used.
                if(amount == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        parcel.writeDouble(amount!!)
                }
                // writeString records null itself, so strings need no flag, and the matching
                // readString returns null for them.
                parcel.writeString(creationDateTime)
                parcel.writeString(name)
                if(price == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        parcel.writeDouble(price!!)
                }
                if(quantity == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        parcel.writeInt(quantity!!)
                }
                parcel.writeString(reference)
                if(returnedQuantity == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        parcel.writeInt(returnedQuantity!!)
                }
                if(seller == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        seller.writeToParcel(parcel, flags)
                }
                parcel.writeString(sku)
                if(taxLines == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        parcel.writeInt(taxLines!!.size)
                        for(taxLine in taxLines) {
                                taxLine.writeToParcel(parcel, flags)
                        }
                }
                if(totalAdjustedAmount == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        parcel.writeDouble(totalAdjustedAmount!!)
                }
                parcel.writeString(typeCode)
                // This uses the same flag, size and elements layout as adjustments, and the list
                // is read back with TempModel.CREATOR.
                if(uniqueIdentifiers == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        parcel.writeInt(uniqueIdentifiers!!.size)
                        for(uniqueIdentifier in uniqueIdentifiers) {
                                uniqueIdentifier.writeToParcel(parcel, flags)
                        }
                }
                // This is the last value written, and the reader ends with the matching
                // readString.
                parcel.writeString(updateDateTime)
        }

        companion object {
                @JvmField val CREATOR: Parcelable.Creator<LineItem> = object : Parcelable.Creator<LineItem> {

                        // Each field is read into a local in writeToParcel's order, and all
                        // sixteen are then passed to the constructor by position, so the argument
                        // order must match the property order too.
                        override fun createFromParcel(source: Parcel): LineItem {
                                var PHAdditionalAttributes: AddItemToCartAdditionalAttributes? = null
                                var adjustments: MutableList<Adjustment>? = null
                                var amount: Double? = null
                                var creationDateTime: String? = null
                                var name: String? = null
                                var price: Double? = null
                                var quantity: Int? = null
                                var reference: String? = null
                                var returnedQuantity: Int? = null
                                var seller: Seller? = null
                                var sku: String? = null
                                var taxLines: MutableList<TaxLine>? = null
                                var totalAdjustedAmount: Double? = null
                                var typeCode: String? = null
                                var uniqueIdentifiers: MutableList<TempModel>? = null
                                var updateDateTime: String? = null
                                // A non-zero flag means the value follows; a 0 leaves the local at
                                // null and reads nothing more for this field.
                                if(source.readInt() != 0) {
                                        // parcelableCreator looks up the CREATOR of
                                        // AddItemToCartAdditionalAttributes, so that class's
                                        // reading must mirror the writeToParcel called on the
                                        // write side.
                                        PHAdditionalAttributes = parcelableCreator<AddItemToCartAdditionalAttributes>().createFromParcel(source)
                                }
                                if(source.readInt() != 0) {
                                        val adjustmentsSize = source.readInt()
                                        // The size read from the parcel presizes the list; a
                                        // negative size would make the ArrayList constructor
                                        // throw.
                                        adjustments = ArrayList<Adjustment>(adjustmentsSize)
                                        // For a size of 0 the range 0..-1 is empty, so a list
                                        // written as 1 then 0 comes back as an empty list, not
                                        // null.
                                        for(i in 0..adjustmentsSize - 1) {
                                                val adjustment = Adjustment.CREATOR.createFromParcel(source)
                                                adjustments.add(adjustment)
                                        }
                                }
                                if(source.readInt() != 0) {
                                        amount = source.readDouble()
                                }
                                creationDateTime = source.readString()
                                name = source.readString()
                                if(source.readInt() != 0) {
                                        price = source.readDouble()
                                }
                                if(source.readInt() != 0) {
                                        quantity = source.readInt()
                                }
                                reference = source.readString()
                                if(source.readInt() != 0) {
                                        returnedQuantity = source.readInt()
                                }
                                if(source.readInt() != 0) {
                                        seller = Seller.CREATOR.createFromParcel(source)
                                }
                                sku = source.readString()
                                if(source.readInt() != 0) {
                                        val taxLinesSize = source.readInt()
                                        taxLines = ArrayList<TaxLine>(taxLinesSize)
                                        for(i in 0..taxLinesSize - 1) {
                                                val taxLine = TaxLine.CREATOR.createFromParcel(source)
                                                taxLines.add(taxLine)
                                        }
                                }
                                if(source.readInt() != 0) {
                                        totalAdjustedAmount = source.readDouble()
                                }
                                typeCode = source.readString()
                                if(source.readInt() != 0) {
                                        val uniqueIdentifiersSize = source.readInt()
                                        uniqueIdentifiers = ArrayList<TempModel>(uniqueIdentifiersSize)
                                        for(i in 0..uniqueIdentifiersSize - 1) {
                                                val uniqueIdentifier = TempModel.CREATOR.createFromParcel(source)
                                                uniqueIdentifiers.add(uniqueIdentifier)
                                        }
                                }
                                updateDateTime = source.readString()
                                // Arguments follow the constructor's parameter order; swapping two
                                // values of the same type, such as price and amount, would still
                                // compile but give wrong values.
                                return LineItem(PHAdditionalAttributes, adjustments, amount, creationDateTime, name, price, quantity, reference, returnedQuantity, seller, sku, taxLines, totalAdjustedAmount, typeCode, uniqueIdentifiers, updateDateTime)
                        }

                        // Parcel calls this when it reads typed arrays of LineItem; the slots
                        // start as null until the entries are created.
                        override fun newArray(size: Int): Array<LineItem?> {
                                return arrayOfNulls<LineItem>(size)
                        }
                }
        }
}
