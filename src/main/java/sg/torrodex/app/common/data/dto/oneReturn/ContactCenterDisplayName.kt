/*
 * Holds a name, a description and a contact link keyed by locale, read by Gson and written to a
 * Parcel as four nullable strings.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ContactCenterDisplayName(
    val locale: String?,
    val name: String?,
    val description: String?,
    @SerializedName("contact_url") val contactUrl: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(locale)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(contactUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContactCenterDisplayName> {
        override fun createFromParcel(parcel: Parcel): ContactCenterDisplayName {
            // Kotlin evaluates arguments left to right, so the four reads rebuild locale, name,
            // description and contactUrl in the order writeToParcel wrote them.
            return ContactCenterDisplayName(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ContactCenterDisplayName?> {
            return arrayOfNulls(size)
        }
    }
}
