/*
 * Holds a display flag, a definition and a color read by Gson. Its parcel form carries a single
 * int and no field values.
 */
package sg.torrodex.app.common.data.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Stock : Parcelable {

    @SerializedName("display")
    var display: Boolean = false

    @SerializedName("definition")
    var definition: String? = null

    @SerializedName("color")
    var color: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Stock> = object : Parcelable.Creator<Stock> {
            override fun createFromParcel(parcel: Parcel): Stock {
                // Reads the one int that writeToParcel writes, so the parcel position stays
                // aligned for whatever is read next.
                parcel.readInt()
                return Stock()
            }

            override fun newArray(i: Int): Array<Stock?> {
                return arrayOfNulls(i)
            }
        }
    }
}
