/*
 * Holds a collection point's name, address lines, distance, time and selection flag, and plugs
 * into Android's Parcelable machinery. writeToParcel writes the single int 1 and the Parcel
 * constructor reads one int back, so none of the fields travel, and an instance rebuilt from a
 * parcel has every field null.
 */
package sg.torrodex.app.common.data.dto.userCartObjects

import android.os.Parcel
import android.os.Parcelable

class OneCartDeliveryCollection() : Parcelable {
    var id: Int? = null
    var name: String? = null
    var address1: String? = null
    var address2: String? = null
    var distance: Int? = null
    var time: Long? = null
    var isSelected: Boolean? = null

    /**
     * Must consume exactly what writeToParcel writes, here one int, so that later reads from the
     * same parcel stay aligned.
     */
    constructor(parcel: Parcel) : this() {
        parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<OneCartDeliveryCollection> {
        override fun createFromParcel(parcel: Parcel): OneCartDeliveryCollection {
            return OneCartDeliveryCollection(parcel)
        }

        override fun newArray(size: Int): Array<OneCartDeliveryCollection?> {
            return arrayOfNulls(size)
        }
    }
}
