/*
 * Carries four optional string identifiers read from JSON by Gson and flattens them into a Parcel
 * as four strings in declaration order. The private constructor reads them back in that same
 * order.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ServiceProvider(
    @SerializedName("merchant_reference")
    val merchantReference: String? = null,
    @SerializedName("partner_reference")
    val partnerReference: String? = null,
    @SerializedName("reference")
    val reference: String? = null,
    @SerializedName("type_code")
    val typeCode: String? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ServiceProvider> {
        override fun createFromParcel(parcel: Parcel): ServiceProvider {
            return ServiceProvider(parcel)
        }

        override fun newArray(size: Int): Array<ServiceProvider?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Null fields come back as null because Parcel's writeString and readString carry nulls, so no
     * presence markers are needed here, unlike for nested objects or doubles.
     */
    private constructor(parcel: Parcel) : this(
        merchantReference = parcel.readString(),
        partnerReference = parcel.readString(),
        reference = parcel.readString(),
        typeCode = parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(merchantReference)
        parcel.writeString(partnerReference)
        parcel.writeString(reference)
        parcel.writeString(typeCode)
    }
}
