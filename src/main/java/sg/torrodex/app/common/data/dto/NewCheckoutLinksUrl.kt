/*
 * Wraps the single href string that each link entry of NewCheckoutLinks holds, read by Gson from
 * the "href" key. Like its parent, it parcels only one int, so a copy restored from a Parcel has
 * href null.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class NewCheckoutLinksUrl : Parcelable {
    @SerializedName("href")
    var href: String? = null

    override fun describeContents() = 0

    // Only a marker is parcelled; the properties are not carried over.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class Creator : Parcelable.Creator<NewCheckoutLinksUrl> {
        override fun createFromParcel(parcel: Parcel): NewCheckoutLinksUrl {
            parcel.readInt()
            return NewCheckoutLinksUrl()
        }

        override fun newArray(size: Int): Array<NewCheckoutLinksUrl?> {
            // Returns an array of nulls of the requested size, as the Parcelable contract allows.
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewCheckoutLinksUrl> = Creator()
    }
}
