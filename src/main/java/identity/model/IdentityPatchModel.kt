/*
 * Holds the profile fields sent as a patch and parcels them as birthdate, gender name, first name
 * and last name, the order in which createFromParcel reads them back.
 */
package identity.model

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

import annotation.ExceptionLogger

@ExceptionLogger
data class IdentityPatchModel(
    val birthdate: Date?,
    val gender: Identity.Gender,
    val firstname: String,
    val lastname: String
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IdentityPatchModel> {
            override fun createFromParcel(parcel: Parcel) = IdentityPatchModel(
                parcel.readSerializable() as Date?,
                Identity.Gender.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readString()!!
            )
            override fun newArray(size: Int) = arrayOfNulls<IdentityPatchModel>(size)
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The birthdate is written as a Serializable, so a null birthdate survives the round trip
        // and comes back as null through the nullable cast.
        out.writeSerializable(birthdate)
        out.writeString(gender.name)
        out.writeString(firstname)
        out.writeString(lastname)
    }
}
