/*
 * Holds a person's profile fields and writes them to a Parcel in declaration order. Strings go as
 * strings, the two verification flags as ints and gender as its enum name. The creator reads them
 * back in exactly that sequence, so any field that is added, removed or moved has to change in
 * both writeToParcel and createFromParcel at the same position.
 */
package identity.model

import android.os.Parcel
import android.os.Parcelable

import annotation.ExceptionLogger

@ExceptionLogger
data class Identity(
    val name: String = "",
    val nickname: String = "",
    val birthdate: String = "",
    val firstname: String = "",
    val gender: Gender = Gender.UNSPECIFIED,
    val language: String = "",
    val lastname: String = "",
    val middleName: String = "",
    val email: String = "",
    val phoneNumber: String = "",
    val phoneVerified: Boolean = false,
    val picture: String = "",
    val profile: String = "",
    val emailVerified: Boolean = false,
    val zoneInfo: String = "",
    val website: String = "",
    val preferredUsername: String = ""
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Identity> {
            // Arguments are positional: the 11th and 14th reads are ints for phoneVerified and
            // emailVerified, and any nonzero value counts as true. A null string in the parcel
            // makes !! throw.
            override fun createFromParcel(parcel: Parcel) = Identity(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                Gender.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<Identity>(size)
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(nickname)
        out.writeString(birthdate)
        out.writeString(firstname)
        // Gender is stored by name, so the string must match a constant exactly; valueOf on the
        // read side throws IllegalArgumentException for any name it does not know.
        out.writeString(gender.name)
        out.writeString(language)
        out.writeString(lastname)
        out.writeString(middleName)
        out.writeString(email)
        out.writeString(phoneNumber)
        out.writeInt(if (phoneVerified) 1 else 0)
        out.writeString(picture)
        out.writeString(profile)
        out.writeInt(if (emailVerified) 1 else 0)
        out.writeString(zoneInfo)
        out.writeString(website)
        out.writeString(preferredUsername)
    }

    enum class Gender {
        MALE,
        FEMALE,
        NOT_KNOWN,
        NOT_APPLICABLE,
        UNSPECIFIED
    }
}
