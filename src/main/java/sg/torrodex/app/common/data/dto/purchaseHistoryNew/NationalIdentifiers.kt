/*
 * A Parcelable with no fields: writeToParcel puts a single int 1 into the parcel, and
 * createFromParcel reads and discards that int before returning a fresh empty instance.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

class NationalIdentifiers(
):Parcelable{
        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
        }

        companion object {
                @JvmField val CREATOR: Parcelable.Creator<NationalIdentifiers> = object : Parcelable.Creator<NationalIdentifiers> {

                        override fun createFromParcel(source: Parcel): NationalIdentifiers {
                                        // The int must still be read so that whatever was
                                        // parcelled after this object starts at the right
                                        // position.
                                        source.readInt()
                                        return NationalIdentifiers()
                        }

                        override fun newArray(size: Int): Array<NationalIdentifiers?> {
                                return arrayOfNulls<NationalIdentifiers>(size)
                        }
                }
        }
}
