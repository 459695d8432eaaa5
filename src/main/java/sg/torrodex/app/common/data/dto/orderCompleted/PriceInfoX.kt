/*
 * Holds the shipping fees, subtotal and total of an order price, mapped from JSON by Gson and
 * passed between Android components as a hand-written Parcelable. writeToParcel and CREATOR walk
 * the same three slots in the same order, so they must change together.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class PriceInfoX(
    @SerializedName("shipping_fees")
    val shippingFees: ShippingFees? = null,
    @SerializedName("subtotal")
    val subtotal: Subtotal? = null,
    @SerializedName("total")
    val total: Total? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable field is preceded by a presence flag (0 = null, 1 = present)
        with(parcel) {
            if (shippingFees == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // Nested values are written with their own writeToParcel and no type header, so
                // the reader must pick the exact creator for each slot.
                shippingFees.writeToParcel(parcel, flags)
            }
            if (subtotal == null) {
                writeInt(0)
            } else {
                writeInt(1)
                subtotal.writeToParcel(parcel, flags)
            }
            if (total == null) {
                writeInt(0)
            } else {
                writeInt(1)
                total.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PriceInfoX> {
        /**
         * Reading a zero flag yields null and skips the creator; any other value parses the nested
         * object that follows.
         */
        override fun createFromParcel(parcel: Parcel): PriceInfoX {
            return PriceInfoX(
                if (parcel.readInt() == 0) null else parcelableCreator<ShippingFees>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<Subtotal>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Total.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<PriceInfoX?> {
            return arrayOfNulls(size)
        }
    }
}
