/*
 * Groups the price values Gson maps from JSON: amount, unit and total prices, sale and adjustment
 * amounts, the sale flag and percentage, and a tax list. writeToParcel and the private constructor
 * keep a hand-written format, with the eight fields in declaration order and each behind a 0/1
 * presence flag. Any added or reordered field must therefore change both sides together. salePrice
 * and salePercentage are var, so they can be changed after parsing.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class PriceInfo(
    @SerializedName("adjustment_amount")
    val adjustmentAmount: Double? = null,
    @SerializedName("amount")
    val amount: Double? = null,
    @SerializedName("sale")
    val sale: Boolean? = null,
    @SerializedName("taxes")
    val taxes: List<Taxe>? = null,
    @SerializedName("sale_price")
    var salePrice: Double? = null,
    @SerializedName("total_price")
    val totalPrice: Double? = null,
    @SerializedName("unit_price")
    val unitPrice: Double? = null,
    @SerializedName("sale_percentage")
    var salePercentage: Int? = null,
) : Parcelable {
    // Nullable values are preceded by a 0/1 presence flag; the list also by its size
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else List(parcel.readInt()) {
            // Each tax is rebuilt through the Parcelable.Creator that parcelableCreator looks up
            // for Taxe, while the writer calls Taxe.writeToParcel directly, so both sides rely on
            // Taxe's own format.
            parcelableCreator<Taxe>().createFromParcel(parcel)
        },
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        writeNullableDouble(parcel, adjustmentAmount)
        writeNullableDouble(parcel, amount)
        val saleValue = sale
        if (saleValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean is stored as an int, 1 for true and 0 for false. The reader turns any
            // non-zero int back into true.
            parcel.writeInt(if (saleValue) 1 else 0)
        }
        val taxList = taxes
        if (taxList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(taxList.size)
            for (taxe in taxList) {
                taxe.writeToParcel(parcel, flags)
            }
        }
        writeNullableDouble(parcel, salePrice)
        writeNullableDouble(parcel, totalPrice)
        writeNullableDouble(parcel, unitPrice)
        val percentage = salePercentage
        if (percentage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(percentage)
        }
    }

    /**
     * Used by the five Double fields. For example, 12.5 writes the int 1 and then the double 12.5,
     * while null writes only 0, matching the constructor's readInt-then-readDouble.
     */
    private fun writeNullableDouble(parcel: Parcel, value: Double?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PriceInfo> {
            override fun createFromParcel(parcel: Parcel): PriceInfo {
                return PriceInfo(parcel)
            }

            override fun newArray(size: Int): Array<PriceInfo?> {
                return arrayOfNulls(size)
            }
        }
    }


}
