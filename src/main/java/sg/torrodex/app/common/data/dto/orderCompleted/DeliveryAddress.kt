package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DeliveryAddress(
    @SerializedName("address_lines")
    val addressLines: List<String>? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("first_name")
    val firstName: String? = null,
    @SerializedName("last_name")
    val lastName: String? = null,
    @SerializedName("postal_code")
    val postalCode: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createStringArrayList reads a null list back as null.
        parcel.writeStringList(addressLines)
        parcel.writeString(city)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(postalCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeliveryAddress> {
        override fun createFromParcel(parcel: Parcel): DeliveryAddress {
            return DeliveryAddress(
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DeliveryAddress?> {
            return arrayOfNulls(size)
        }
    }
}
