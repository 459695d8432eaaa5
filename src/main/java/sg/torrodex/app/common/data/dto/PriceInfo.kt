/*
 * Holds an amount and an adjustment amount for a price. Each is a nullable Double, so an absent
 * key stays null rather than 0.0. Its parcel form is a single int, written by writeToParcel and
 * read by CREATOR.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

import com.google.gson.annotations.SerializedName

class PriceInfo : Parcelable {

    @SerializedName("amount")
    var amount: Double? = null

    @SerializedName("adjustment_amount")
    var adjustmentAmount: Double? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Creator<PriceInfo> = object : Creator<PriceInfo> {
            override fun createFromParcel(source: Parcel): PriceInfo {
                source.readInt()
                return PriceInfo()
            }

            override fun newArray(size: Int): Array<PriceInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
