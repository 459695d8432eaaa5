/*
 * Carries a pickup point of a completed order, mapped from JSON by Gson field names, and copies it
 * to and from an Android Parcel. Strings are written directly. Each nullable list is written as 0
 * for null, or as 1, its size, then each element through that element's own writeToParcel. The
 * constructor reads in that same order, using the element types' CREATOR objects.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Pickup (
    @SerializedName("external_pickup_point_id") val externalPickupPointId:String? = null,
    @SerializedName("name") val name:String? = null,
    @SerializedName("pickup_point_addresses") val pickupPointAddresses:List<PickupPointAddresse>? = null,
    @SerializedName("pickup_point_id") val pickupPointId:String? = null,
    @SerializedName("pickup_point_provider_name") val pickupPointProviderName:String? = null,
    @SerializedName("pickup_point_services") val pickupPointServices:List<PickupPointService>? = null
):Parcelable {
    /**
     * Each list's count drives repeat, so addresses written as 1,2,a,b read back as two
     * PickupPointAddresse records before pickupPointId is read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else
            ArrayList<PickupPointAddresse>().apply {
                repeat(parcel.readInt()) {
                    add(PickupPointAddresse.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else
            ArrayList<PickupPointService>().apply {
                repeat(parcel.readInt()) {
                    add(PickupPointService.CREATOR.createFromParcel(parcel))
                }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(externalPickupPointId)
        parcel.writeString(name)
        if(pickupPointAddresses == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pickupPointAddresses!!.size)
            pickupPointAddresses!!.forEach { it.writeToParcel(parcel,flags) }
        }
        parcel.writeString(pickupPointId)
        parcel.writeString(pickupPointProviderName)
        // Services come last, after both strings, to match the constructor's final argument;
        // moving this block would misalign the reads.
        if(pickupPointServices == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pickupPointServices!!.size)
            pickupPointServices!!.forEach { it.writeToParcel(parcel,flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Pickup> {
        override fun createFromParcel(parcel: Parcel): Pickup {
            return Pickup(parcel)
        }

        override fun newArray(size: Int): Array<Pickup?> {
            return arrayOfNulls(size)
        }
    }
}
