/*
 * Forms the top level of a checkout reply: Gson fills the cart, checkout and merchant ids, the
 * state, the timestamps, the profile, the order and the links from the JSON, and the order and
 * links hold the nested NewCheckoutOrder and NewCheckoutLinks. Parcelling writes one int, and
 * createFromParcel returns an empty response, so the ids and nested objects are all null on the
 * receiving side.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import sg.torrodex.app.common.data.dto.orderCompleted.Profile

class NewCheckoutResponse : Parcelable {
    @SerializedName("cart_id")
    var cartId: String? = null

    @SerializedName("checkout_id")
    var checkoutId: String? = null

    @SerializedName("state")
    var state: String? = null

    @SerializedName("merchant_id")
    var merchantId: String? = null

    @SerializedName("created_at")
    var createdAt: String? = null

    @SerializedName("expires_at")
    var expiresAt: String? = null

    @SerializedName("profile")
    var profile: Profile? = null

    @SerializedName("order")
    var order: NewCheckoutOrder? = null

    @SerializedName("_links")
    var links: NewCheckoutLinks? = null

    /**
     * Typed as List<Any>, so Gson builds its elements in generic form, such as maps for JSON
     * objects and doubles for numbers; the property is private and is reached through getVouchers
     * and setVouchers.
     */
    @SerializedName("vouchers")
    private var vouchers: List<Any>? = null

    override fun describeContents() = 0

    fun getVouchers(): List<Any>? = vouchers

    fun setVouchers(vouchers: List<Any>?) {
        this.vouchers = vouchers
    }

    // Only a marker is parcelled; the properties are not carried over.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class Creator : Parcelable.Creator<NewCheckoutResponse> {
        override fun createFromParcel(parcel: Parcel): NewCheckoutResponse {
            parcel.readInt()
            return NewCheckoutResponse()
        }

        override fun newArray(size: Int): Array<NewCheckoutResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewCheckoutResponse> = Creator()
    }
}
