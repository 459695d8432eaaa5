/*
 * Passes a name/value string pair between Android components as a Parcelable, writing and reading
 * the two strings in the same order.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import android.os.Parcel
import android.os.Parcelable

class ReturnAddress(val name: String, val value: String): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(name)
            writeString(value)
        }
    }

    class Creator: Parcelable.Creator<ReturnAddress> {
        /**
         * Reads name then value, matching writeToParcel; a null string from the parcel throws at
         * !!.
         */
        override fun createFromParcel(parcel: Parcel): ReturnAddress {
            return parcel.run {
                ReturnAddress(
                    name = readString()!!,
                    value = readString()!!
                )
            }
        }

        override fun newArray(size: Int): Array<ReturnAddress?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReturnAddress> = Creator()
    }
}
