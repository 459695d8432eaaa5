/*
 * Holds one delivery slot's date range, slot id, price info and time window, filled from JSON by
 * Gson through the SerializedName keys and passed between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order: three strings, then a
 * flagged PriceInfoXX, then a flagged TimeWindow. Nested objects are written and read by their own
 * writeToParcel and CREATOR.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DeliverySlot(
    @SerializedName("date_from")
    val dateFrom: String? = null,
    @SerializedName("date_to")
    val dateTo: String? = null,
    @SerializedName("delivery_slot_id")
    val deliverySlotId: String? = null,
    @SerializedName("price_info")
    val priceInfo: PriceInfoXX? = null,
    @SerializedName("time_window")
    val timeWindow: TimeWindow? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<DeliverySlot> {
        override fun createFromParcel(parcel: Parcel): DeliverySlot {
            // Reads follow writeToParcel's order exactly; a flag of 0 skips the nested read, so a
            // null priceInfo leaves the parcel positioned at the timeWindow flag.
            return DeliverySlot(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { if (it==0) null else PriceInfoXX.CREATOR.createFromParcel(parcel) },
                parcel.readInt().let { if (it==0) null else TimeWindow.CREATOR.createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<DeliverySlot?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings need no flag because Parcel.writeString accepts null and readString returns it;
     * adding or reordering a field here needs the same change in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dateFrom)
        parcel.writeString(dateTo)
        parcel.writeString(deliverySlotId)
        // Nullable nested values are preceded by a presence flag (0 = null, 1 = present)
        priceInfo.let {
            if (it==null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        timeWindow.let {
            if (it==null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
    }
}
