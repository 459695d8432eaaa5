/*
 * Carries a catalog's id, provider and country through a Parcel as three strings, written and read
 * in one fixed order.
 */
package sg.torrodex.app.common.data.dto.decashop

import android.os.Parcel
import android.os.Parcelable

class Catalog(val id: String, val provider: String, val country: String)  : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(provider)
        dest.writeString(country)
    }

    companion object CREATOR : Parcelable.Creator<Catalog> {
        override fun createFromParcel(parcel: Parcel): Catalog {
            // The three reads follow write order; a null string fails the non-null assertion and
            // throws.
            return Catalog(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Catalog?> {
            return arrayOfNulls(size)
        }
    }
}
