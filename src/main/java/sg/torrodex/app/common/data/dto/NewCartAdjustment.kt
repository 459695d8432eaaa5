/*
 * Gson model of a cart price adjustment with the included item count, the reason, the amount and
 * the promotion behind it, all nullable. Parceling writes only the int 1, and createFromParcel
 * reads it and returns a new instance with null fields.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NewCartAdjustment : Parcelable {
    @SerializedName("included_items")
    var included_items: Int? = null

    @SerializedName("reason")
    var reason: String? = null

    @SerializedName("amount")
    var amount: Double? = null

    @SerializedName("promotion")
    var promotion: NewCartPromotion? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewCartAdjustment> =
                object : Parcelable.Creator<NewCartAdjustment> {
                    override fun createFromParcel(`in`: Parcel): NewCartAdjustment {
                        // Reading the marker keeps the parcel cursor in step with writeToParcel,
                        // so later values in the same parcel are read from the right place.
                        `in`.readInt()
                        return NewCartAdjustment()
                    }

                    override fun newArray(size: Int): Array<NewCartAdjustment?> {
                        return arrayOfNulls(size)
                    }
                }
    }
}
