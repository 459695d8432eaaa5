/*
 * Holds a bundle price (value, reference value, percentage, start and end dates) as a Parcelable
 * with no nullable fields, so values are written and read in a fixed order without presence flags.
 */
package sg.torrodex.app.common.data.dto.bundle

import android.os.Parcel
import android.os.Parcelable

class BundlePrice(val value: Double, val referenceValue: Double, val percentage: Double, val startDate: String, val endDate: String) : Parcelable {
    /**
     * The dates are read with a non-null assertion, so a parcel holding a null string at either
     * position throws instead of building an instance.
     */
    constructor(parcel: Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readString()!!,
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(value)
        parcel.writeDouble(referenceValue)
        parcel.writeDouble(percentage)
        parcel.writeString(startDate)
        parcel.writeString(endDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BundlePrice> {
        override fun createFromParcel(parcel: Parcel): BundlePrice {
            return BundlePrice(parcel)
        }

        override fun newArray(size: Int): Array<BundlePrice?> {
            return arrayOfNulls(size)
        }
    }
}
