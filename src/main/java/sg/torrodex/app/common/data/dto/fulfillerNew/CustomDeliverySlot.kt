/*
 * Flattens one chosen delivery slot, with its store, shipping, offer and container ids, into a
 * single object that sorts by its end date. compareTo parses dateTo through convertToDate, so both
 * slots need a dateTo in yyyy-MM-dd form before they are compared or sorted.
 */
package sg.torrodex.app.common.data.dto.fulfillerNew

import android.os.Parcel
import android.os.Parcelable
import app.util.appLocale
import sg.torrodex.app.common.data.entity.StoreAddress
import java.text.SimpleDateFormat
import java.util.Date

class CustomDeliverySlot : Parcelable, Comparable<CustomDeliverySlot> {
    var deliverySlotId: String? = null
    var dateFrom: String? = null
    var dateTo: String? = null
    var timeFrom: String? = null
    var timeTo: String? = null
    var cost: Double = 0.0
    var complementaryData: List<ComplimentaryData> = listOf()
    var storeId: String? = null
    var storeName: String? = null
    var storeAddress: StoreAddress? = null
    var deliveryId: String? = null
    var shippingId: String? = null
    var offerId: String? = null
    var containerId: String? = null
    var type: String? = null

    /**
     * Parses dateTo only, using the app locale; timeFrom and timeTo take no part in the result.
     */
    fun convertToDate(): Date? {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", appLocale())
        return simpleDateFormat.parse(dateTo)
    }

    override fun compareTo(other: CustomDeliverySlot): Int {

        // Slots with the same dateTo compare as 0 whatever their times, so two slots ending on one
        // day sort as equal.
        val thisDate: Date = this.convertToDate()!!
        val otherDate: Date? = other.convertToDate()
        return thisDate.compareTo(otherDate)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No properties are parcelled; only a marker value is written
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CustomDeliverySlot> {
        override fun createFromParcel(parcel: Parcel): CustomDeliverySlot {
            // Consumes the marker int written by writeToParcel, keeping reads aligned with what
            // was written.
            parcel.readInt()
            return CustomDeliverySlot()
        }

        override fun newArray(size: Int): Array<CustomDeliverySlot?> {
            return arrayOfNulls(size)
        }
    }
}
