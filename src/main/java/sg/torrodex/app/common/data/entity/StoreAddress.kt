/*
 * Carries a store's street, city, postal code, region and optional coordinates as an immutable
 * data class that Gson maps from JSON and that can travel through a Parcel. Strings are written as
 * nullable strings. Each coordinate is preceded by a marker int so that a null value survives the
 * round trip. createFromParcel must read in exactly the order writeToParcel writes.
 */
package sg.torrodex.app.common.data.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StoreAddress(
        @SerializedName("street") val street: String?,
        @SerializedName("city") val city: String?,
        @SerializedName("postalCode") val postalCode: String?,
        @SerializedName("region") val region: String?,
        @SerializedName("latitude") val latitude: Double?,
        @SerializedName("longitude") val longitude: Double?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(street)
        dest.writeString(city)
        dest.writeString(postalCode)
        dest.writeString(region)
        // A Double cannot be written as null, so 0 marks a missing value and 1 is followed by the
        // number. For example, latitude 1.29 writes 1 and then 1.29, while a null latitude writes
        // only 0.
        if (latitude == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(latitude)
        }
        if (longitude == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(longitude)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoreAddress> = object : Parcelable.Creator<StoreAddress> {
            override fun createFromParcel(source: Parcel): StoreAddress {
                return StoreAddress(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        if (source.readInt() == 0) null else source.readDouble(),
                        if (source.readInt() == 0) null else source.readDouble()
                )
            }

            override fun newArray(size: Int): Array<StoreAddress?> {
                return arrayOfNulls(size)
            }
        }
    }
}
