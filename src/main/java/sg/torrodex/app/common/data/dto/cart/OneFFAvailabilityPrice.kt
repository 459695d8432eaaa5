/*
 * Pairs a price id with a list of country strings, read by Gson and made Parcelable with a
 * two-field layout that is read back in write order. The countries property has no SerializedName,
 * so Gson matches it by its own property name.
 */
package sg.torrodex.app.common.data.dto.cart

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class OneFFAvailabilityPrice(
        @SerializedName("price_id")
        val priceId: String?,
        val countries: List<String>) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(priceId)
            writeStringList(countries)
        }
    }

    companion object CREATOR : Parcelable.Creator<OneFFAvailabilityPrice> {
        /**
         * The string list is asserted non-null because writeToParcel always writes it from the
         * non-null property.
         */
        override fun createFromParcel(parcel: Parcel) =
                OneFFAvailabilityPrice(
                        parcel.readString(),
                        parcel.createStringArrayList()!!
                )

        override fun newArray(size: Int): Array<OneFFAvailabilityPrice?> {
            return arrayOfNulls(size)
        }
    }
}
