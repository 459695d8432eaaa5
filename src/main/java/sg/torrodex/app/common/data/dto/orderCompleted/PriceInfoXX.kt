/*
 * Holds one price breakdown (an adjustment, an amount, a tax list and a unit price), mapped from
 * JSON by Gson and parceled by hand. Every field is written as a presence flag followed by its
 * value. createFromParcel consumes the slots in the same order as the constructor parameters, so
 * reordering either side shifts every later read.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList
import kotlinx.parcelize.parcelableCreator

data class PriceInfoXX(
    @SerializedName("adjustment_amount")
    val adjustmentAmount: Double? = null,
    @SerializedName("amount")
    val amount: Double? = null,
    @SerializedName("taxes")
    val taxes: List<Taxe>? = null,
    @SerializedName("unit_price")
    val unitPrice: Double? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            if (adjustmentAmount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(adjustmentAmount)
            }
            if (amount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(amount)
            }
            if (taxes == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The count goes before the items so the reader knows how many Taxe records to
                // parse; for two taxes the stream is 1, 2, then each tax's fields.
                writeInt(taxes.size)
                taxes.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
            if (unitPrice == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(unitPrice)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PriceInfoXX> {
        override fun createFromParcel(parcel: Parcel): PriceInfoXX {
            return PriceInfoXX(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.run {
                    val size = readInt()
                    // An empty list round-trips as flag 1 and size 0, giving an empty list rather
                    // than null.
                    ArrayList<Taxe>(size).apply {
                        for (i in 0 until size) {
                            add(parcelableCreator<Taxe>().createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt() == 0) null else parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<PriceInfoXX?> {
            return arrayOfNulls(size)
        }
    }
}
