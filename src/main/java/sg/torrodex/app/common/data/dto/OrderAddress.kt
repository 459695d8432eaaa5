package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

/**
 * No field is written to the parcel, so a rebuilt instance has all eight fields null.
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

    /**
     * Null fields print as the text 'null' inside the quotes.
     */
    override fun toString(): String {
        return "ClassPojo [unitNumber='$unitNumber', city='$city', country='$country', line1='$line1', line2='$line2', state='$state', type='$type', zipcode='$zipcode']"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Creator<OrderAddress> = object : Creator<OrderAddress> {
            override fun createFromParcel(source: Parcel): OrderAddress {
                // Consumes the single int written by writeToParcel.
                source.readInt()
                return OrderAddress()
            }

            override fun newArray(size: Int): Array<OrderAddress?> {
                return arrayOfNulls(size)
            }
        }
    }
}
