/*
 * Wraps the completed-order response: identifiers, timestamps and state strings around a nested
 * Order, a Profile and a list of coupons, all optional for Gson. Parceling follows the same
 * pattern as Order. writeToParcel emits four strings, the flagged order and profile, three more
 * strings and then the flagged coupon list. The Parcel constructor reads them back in exactly that
 * sequence, so both sides must change together.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import sg.torrodex.app.common.data.dto.NewCartCoupon

data class OrderCompletedNewResponse(
    @SerializedName("cart_id") val cartId: String? = null,
    @SerializedName("checkout_id") val checkoutId: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("merchant_id") val merchantId: String? = null,
    @SerializedName("order") val order: Order? = null,
    @SerializedName("profile") val profile: Profile? = null,
    @SerializedName("source") val source: String? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("coupons") val coupons: List<NewCartCoupon>? = null
) : Parcelable {
    // Nullable values are preceded by a 0/1 presence flag; lists additionally by their size.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else Order.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Profile.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<NewCartCoupon>(size).apply { repeat(size) { add(NewCartCoupon.CREATOR.createFromParcel(parcel)) } }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cartId)
        parcel.writeString(checkoutId)
        parcel.writeString(createdAt)
        parcel.writeString(merchantId)
        // Order is written inline after its flag, so reading back relies on Order.CREATOR
        // consuming the whole nested layout, including its own lists, before profile's flag is
        // read.
        if (order == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            order.writeToParcel(parcel, flags)
        }
        if (profile == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            profile.writeToParcel(parcel, flags)
        }
        parcel.writeString(source)
        parcel.writeString(state)
        parcel.writeString(updatedAt)
        // A null coupon list writes just 0, while an empty one writes 1 then 0. Three coupons
        // write 1, then 3, then three coupon payloads.
        if (coupons == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(coupons.size)
            for (coupon in coupons) {
                coupon.writeToParcel(parcel, flags)
            }
        }
    }
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * This static CREATOR is how the framework, or a parent object, rebuilds the response from
         * a Parcel.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderCompletedNewResponse> {
            override fun createFromParcel(parcel: Parcel): OrderCompletedNewResponse {
                return OrderCompletedNewResponse(parcel)
            }

            override fun newArray(size: Int): Array<OrderCompletedNewResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
