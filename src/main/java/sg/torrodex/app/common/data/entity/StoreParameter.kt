/*
 * Holds one key together with a text value and a number value, read from JSON by Gson and carried
 * in a Parcel as an entry of StoreNew.parameters. writeToParcel and the Parcel constructor use the
 * same order: key, alphaValue, then numericValue.
 */
package sg.torrodex.app.common.data.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StoreParameter(
    @SerializedName("key")
    val key: String,
    @SerializedName("alphaValue")
    val alphaValue: String,
    @SerializedName("numericValue")
    val numericValue: Int
) : Parcelable {
    /**
     * Both strings are read with !!, so a null string in the Parcel throws here instead of
     * producing an entry.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(key)
            writeString(alphaValue)
            writeInt(numericValue)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StoreParameter> {
        override fun createFromParcel(parcel: Parcel): StoreParameter {
            return StoreParameter(parcel)
        }

        override fun newArray(size: Int): Array<StoreParameter?> {
            return arrayOfNulls(size)
        }
    }
}
