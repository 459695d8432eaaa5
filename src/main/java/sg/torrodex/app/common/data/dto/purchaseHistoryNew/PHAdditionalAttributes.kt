/*
 * A Parcelable with no properties, where writeToParcel puts a single int into the parcel and
 * createFromParcel consumes that int and returns a new empty instance, keeping the parcel position
 * aligned for whatever is read next.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

class PHAdditionalAttributes : Parcelable {
    companion object CREATOR : Parcelable.Creator<PHAdditionalAttributes> {
        override fun createFromParcel(parcel: Parcel): PHAdditionalAttributes {
            parcel.readInt()
            return PHAdditionalAttributes()
        }

        override fun newArray(size: Int): Array<PHAdditionalAttributes?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return  0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
