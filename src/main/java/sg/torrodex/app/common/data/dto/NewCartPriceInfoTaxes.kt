/*
 * Holds one tax entry of a cart price block. Gson fills it from the value, code and rate keys, and
 * each field stays null when its key is absent. Parcelling passes only a marker int, so the
 * recreated instance has all three fields null.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NewCartPriceInfoTaxes(
    @SerializedName("value") var value: Double? = null,
    @SerializedName("code") var code: String? = null,
    @SerializedName("rate") var rate: Double? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    // Only a marker value is parcelled; the fields are not restored.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<NewCartPriceInfoTaxes> {
        override fun createFromParcel(parcel: Parcel): NewCartPriceInfoTaxes {
            parcel.readInt()
            return NewCartPriceInfoTaxes()
        }

        override fun newArray(size: Int): Array<NewCartPriceInfoTaxes?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android finds the creator through this static field when it unparcels.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NewCartPriceInfoTaxes> = Creator()
    }
}
