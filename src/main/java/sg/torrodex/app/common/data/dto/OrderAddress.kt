/*
 * Holds a postal address used with orders and lets it travel between Android components as a
 * Parcelable. writeToParcel puts a leading int and then the eight strings in a fixed order, and
 * CREATOR reads them back in that same order. Adding or reordering a field therefore means
 * changing both methods together.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

/**
 * All eight fields are written to the parcel and restored when the instance is rebuilt.
 */
class OrderAddress : Parcelable {

    var unitNumber: String? = null
    var city: String? = null
    var country: String? = null
    var line1: String? = null
    var line2: String? = null
    var state: String? = null
    var type: String? = null
    var zipcode: String? = null

    override fun toString(): String {
        // Each field is printed inside quotes, so a null field shows as 'null'.
        return "ClassPojo [unitNumber='$unitNumber', city='$city', country='$country', line1='$line1', line2='$line2', state='$state', type='$type', zipcode='$zipcode']"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The leading 1 carries no field of its own, but the reader must still skip it to keep the
        // strings that follow aligned.
        dest.writeInt(1)
        // writeString accepts null and readString returns it as null, so unset fields survive the
        // round trip.
        dest.writeString(unitNumber)
        dest.writeString(city)
        dest.writeString(country)
        dest.writeString(line1)
        dest.writeString(line2)
        dest.writeString(state)
        dest.writeString(type)
        dest.writeString(zipcode)
    }

    companion object {
        @JvmField
        val CREATOR: Creator<OrderAddress> = object : Creator<OrderAddress> {
            override fun createFromParcel(source: Parcel): OrderAddress {
                // Consumes the leading int written by writeToParcel, then the fields in order.
                source.readInt()
                return OrderAddress().apply {
                    unitNumber = source.readString()
                    city = source.readString()
                    country = source.readString()
                    line1 = source.readString()
                    line2 = source.readString()
                    state = source.readString()
                    type = source.readString()
                    zipcode = source.readString()
                }
            }

            override fun newArray(size: Int): Array<OrderAddress?> {
                return arrayOfNulls(size)
            }
        }
    }
}
