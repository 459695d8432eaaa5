/*
 * Holds one opening and closing pair of a pickup point's hours, read by Gson from the "opening"
 * and "closing" keys as plain strings with no parsing. Parcelling writes one int, and CREATOR
 * reads it back before building a new instance.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

import com.google.gson.annotations.SerializedName

class NewStorePickupPointServiceOpeningHour : Parcelable {

    @SerializedName("closing")
    var closing: String? = null

    @SerializedName("opening")
    var opening: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Creator<NewStorePickupPointServiceOpeningHour> =
            object : Creator<NewStorePickupPointServiceOpeningHour> {
                override fun createFromParcel(source: Parcel): NewStorePickupPointServiceOpeningHour {
                    source.readInt()
                    return NewStorePickupPointServiceOpeningHour()
                }

                override fun newArray(size: Int): Array<NewStorePickupPointServiceOpeningHour?> {
                    // Returns a sized array of nulls, as the Parcelable contract expects for typed
                    // arrays.
                    return arrayOfNulls(size)
                }
            }
    }
}
