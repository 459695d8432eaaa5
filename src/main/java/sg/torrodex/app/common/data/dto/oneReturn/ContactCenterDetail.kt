/*
 * Holds phone, mail, a contact URL, opening days, closing periods and display names, filled by
 * Gson and flattened into a Parcel. Strings are written directly. Each list is written as a
 * presence flag, a count and then each element's own fields in line. createFromParcel reads them
 * back in exactly that sequence through each element type's CREATOR, so any change to the order,
 * or to a nested type's layout, must be made on both sides.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ContactCenterDetail(
    val phone: String?,
    val mail: String?,
    @SerializedName("contact_url") val contactUrl: String?,
    @SerializedName("opening_days") val openingDays: List<OpeningDay>?,
    @SerializedName("closing_periods") val closingPeriods: List<ClosingPeriod>?,
    @SerializedName("display_names") val displayNames: List<ContactCenterDisplayName>?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeString(mail)
        parcel.writeString(contactUrl)
        // A null list writes only 0, but an empty list writes 1 and then 0, so the reader gets an
        // empty list back rather than null.
        if (openingDays == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(openingDays.size)
            // Elements are written with their own writeToParcel instead of writeParcelable, so no
            // class name goes into the parcel and the reader must already know the element type.
            openingDays.forEach { it.writeToParcel(parcel, flags) }
        }
        if (closingPeriods == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(closingPeriods.size)
            closingPeriods.forEach { it.writeToParcel(parcel, flags) }
        }
        if (displayNames == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(displayNames.size)
            displayNames.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContactCenterDetail> {
        override fun createFromParcel(parcel: Parcel): ContactCenterDetail {
            val phone = parcel.readString()
            val mail = parcel.readString()
            val contactUrl = parcel.readString()
            val openingDays = if (parcel.readInt() == 0) null else {
                // The count both sizes the ArrayList and sets how many elements are read, so for
                // two opening days the reader takes 1, 2 and then two OpeningDay records.
                val count = parcel.readInt()
                ArrayList<OpeningDay>(count).also { list ->
                    repeat(count) {
                        list.add(OpeningDay.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            val closingPeriods = if (parcel.readInt() == 0) null else {
                val count = parcel.readInt()
                ArrayList<ClosingPeriod>(count).also { list ->
                    repeat(count) {
                        list.add(ClosingPeriod.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            val displayNames = if (parcel.readInt() == 0) null else {
                val count = parcel.readInt()
                ArrayList<ContactCenterDisplayName>(count).also { list ->
                    repeat(count) {
                        list.add(ContactCenterDisplayName.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            return ContactCenterDetail(phone, mail, contactUrl, openingDays, closingPeriods, displayNames)
        }

        override fun newArray(size: Int): Array<ContactCenterDetail?> {
            return arrayOfNulls(size)
        }
    }
}
