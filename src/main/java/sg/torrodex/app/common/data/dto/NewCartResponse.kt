/*
 * Represents a whole cart as JSON gives it. Gson fills each field from its annotated key, and the
 * cart's lines are held as NewCartItem entries. The quantity getter adds up the lines' quantities.
 * Parcelling passes only a marker int, so an unparcelled cart comes back with no id, items or
 * prices.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import sg.torrodex.app.common.data.dto.orderCompleted.Profile

class NewCartResponse(
    @SerializedName("cart_id") var cartId: String? = null,
    @SerializedName("updated_at") var updatedAt: String? = null,
    @SerializedName("location_context") var locationContext: LocationContext? = null,
    @SerializedName("price_updated_at") var priceUpdatedAt: String? = null,
    @SerializedName("availability_updated_at") var availabilityUpdatedAt: String? = null,
    @SerializedName("empty") var empty: Boolean? = null,
    @SerializedName("pricing_context") var pricingContext: PricingContext? = null,
    @SerializedName("created_at") var createdAt: String? = null,
    @SerializedName("profile") var profile: Profile? = null,
    @SerializedName("coupons") var coupons: List<NewCartCoupon>? = null,
    @SerializedName("items") var items: List<NewCartItem>? = null,
    @SerializedName("price_info") var priceInfo: PriceInfo? = null
) : Parcelable {
    /**
     * Counts a null item quantity as 0, so quantities 2, null and 3 give 5. An empty list gives 0,
     * and a null list gives null.
     */
    val quantity: Int?
        get() = items?.map { it.quantity ?: 0 }?.sum()

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker value is parcelled; the fields are not restored.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<NewCartResponse> {
        override fun createFromParcel(parcel: Parcel): NewCartResponse {
            parcel.readInt()
            // The marker is read and discarded, and every field of the returned cart is null.
            return NewCartResponse()
        }

        override fun newArray(size: Int): Array<NewCartResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewCartResponse> = Creator()
    }
}
