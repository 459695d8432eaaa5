/*
 * Pairs the subtotal and total PriceInfo of a checkout order, read by Gson from the "subtotal" and
 * "total" keys; either is null when its key is absent. As in the other checkout types, only one
 * int goes into a Parcel, and a restored copy holds neither price.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class NewCheckoutPriceInfo : Parcelable {
    @SerializedName("subtotal")
    var subtotal: PriceInfo? = null

    @SerializedName("total")
    var total: PriceInfo? = null

    override fun describeContents() = 0

    // Only a marker is parcelled; the properties are not carried over.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class Creator : Parcelable.Creator<NewCheckoutPriceInfo> {
        override fun createFromParcel(parcel: Parcel): NewCheckoutPriceInfo {
            parcel.readInt()
            return NewCheckoutPriceInfo()
        }

        override fun newArray(size: Int): Array<NewCheckoutPriceInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewCheckoutPriceInfo> = Creator()
    }
}
