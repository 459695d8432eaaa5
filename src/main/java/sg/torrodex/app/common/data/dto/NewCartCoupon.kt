/*
 * Gson model of a coupon on the cart with its id, name, type and applied flag. Its Parcel form is
 * just the int 1, so a copy read back from a parcel has all four fields null.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NewCartCoupon : Parcelable {
    @SerializedName("coupon_id")
    var couponId: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("applied")
    var applied: Boolean? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewCartCoupon> =
                object : Parcelable.Creator<NewCartCoupon> {
                    override fun createFromParcel(`in`: Parcel): NewCartCoupon {
                        // Reading the marker int matches what writeToParcel wrote, which keeps the
                        // read position correct for any data that follows.
                        `in`.readInt()
                        return NewCartCoupon()
                    }

                    override fun newArray(size: Int): Array<NewCartCoupon?> {
                        return arrayOfNulls(size)
                    }
                }
    }
}
