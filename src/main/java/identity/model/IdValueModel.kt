/*
 * Carries an id paired with a value and writes both to a Parcel as two strings, id first.
 * createFromParcel reads them back in that same order, so the two methods must change together.
 */
package identity.model

import android.os.Parcel
import android.os.Parcelable

import annotation.ExceptionLogger

@ExceptionLogger
data class IdValueModel(
    val id: String = "",
    val value: String = ""
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IdValueModel> {
            override fun createFromParcel(parcel: Parcel) = IdValueModel(parcel.readString()!!, parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<IdValueModel>(size)
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(value)
    }

}
