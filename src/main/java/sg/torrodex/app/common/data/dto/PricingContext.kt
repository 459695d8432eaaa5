/*
 * Holds the currency, channel and reference that go with a price, as nullable strings read from
 * JSON.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

import com.google.gson.annotations.SerializedName

class PricingContext : Parcelable {

    @SerializedName("currency")
    var currency: String? = null

    @SerializedName("channel")
    var channel: String? = null

    @SerializedName("reference")
    var reference: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes the one int that createFromParcel reads first, so the two methods must stay in
        // step if the parcel format grows.
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Creator<PricingContext> = object : Creator<PricingContext> {
            override fun createFromParcel(source: Parcel): PricingContext {
                source.readInt()
                return PricingContext()
            }

            override fun newArray(size: Int): Array<PricingContext?> {
                return arrayOfNulls(size)
            }
        }
    }
}
