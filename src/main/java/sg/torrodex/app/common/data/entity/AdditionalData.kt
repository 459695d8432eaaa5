/*
 * Holds the optional extra parts of an address as nullable strings, read from JSON by Gson under
 * the snake_case names. The same object can be passed between Android components as a Parcelable.
 * writeToParcel writes the twelve strings in declaration order, and the CREATOR reads them back in
 * that same order, so both lists must change together.
 */
package sg.torrodex.app.common.data.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class AdditionalData(
    @SerializedName("street_number") val streetNumber: String? = null,
    @SerializedName("line3") val line3: String? = null,
    @SerializedName("additional_postal_code") val additionalPostalCode: String? = null,
    @SerializedName(value = "additional_data") val additionalData: String? = null,
    @SerializedName(value = "house") val house: String? = null,
    @SerializedName(value = "block") val block: String? = null,
    @SerializedName(value = "building") val building: String? = null,
    @SerializedName(value = "flat") val flat: String? = null,
    @SerializedName(value = "additional_number") val additionalNumber: String? = null,
    @SerializedName(value = "province") val province: String? = null,
    @SerializedName(value = "district") val district: String? = null,
    @SerializedName(value = "city") val city: String? = null
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The order here is the wire format: a Parcel has no field names, so the third string written
     * is always read back as additionalPostalCode.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(streetNumber)
        writeString(line3)
        writeString(additionalPostalCode)
        writeString(additionalData)
        writeString(house)
        writeString(block)
        writeString(building)
        writeString(flat)
        writeString(additionalNumber)
        writeString(province)
        writeString(district)
        writeString(city)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdditionalData> = object : Parcelable.Creator<AdditionalData> {
            // The named arguments only make the code clearer. The readString calls still run top
            // to bottom, so their order, not the names, decides which value lands in which
            // property.
            override fun createFromParcel(parcel: Parcel): AdditionalData = with(parcel) {
                AdditionalData(
                    streetNumber = readString(),
                    line3 = readString(),
                    additionalPostalCode = readString(),
                    additionalData = readString(),
                    house = readString(),
                    block = readString(),
                    building = readString(),
                    flat = readString(),
                    additionalNumber = readString(),
                    province = readString(),
                    district = readString(),
                    city = readString()

                )
            }

            // Gives a typed array with every slot null, which the Parcelable contract expects
            // before the elements are filled.
            override fun newArray(size: Int): Array<AdditionalData?> = arrayOfNulls(size)
        }
    }

}
