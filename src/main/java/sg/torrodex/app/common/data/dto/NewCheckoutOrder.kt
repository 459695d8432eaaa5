/*
 * Models the order inside a checkout response: its ids, creation time, prices, cart items,
 * shippings, and pricing and location context, each mapped by Gson from the snake_case key named
 * in its annotation. All properties are nullable and default to null, so any key missing from the
 * JSON leaves its property null. Parcelling carries only a marker int, and createFromParcel
 * returns a fresh order with every property null.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import sg.torrodex.app.common.data.dto.orderCompleted.Shipping

class NewCheckoutOrder : Parcelable {
    @SerializedName("order_id")
    var orderId: String? = null

    @SerializedName("customer_id")
    var customerId: String? = null

    @SerializedName("created_at")
    var createdAt: String? = null

    @SerializedName("price_info")
    var priceInfo: NewCheckoutPriceInfo? = null

    @SerializedName("items")
    var items: List<NewCartItem>? = null

    @SerializedName("shippings")
    var shippings: List<Shipping>? = null

    @SerializedName("pricing_context")
    var pricingContext: PricingContext? = null

    @SerializedName("location_context")
    var locationContext: LocationContext? = null

    override fun describeContents() = 0

    // Only a marker is parcelled; the properties are not carried over.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class Creator : Parcelable.Creator<NewCheckoutOrder> {
        override fun createFromParcel(parcel: Parcel): NewCheckoutOrder {
            parcel.readInt()
            return NewCheckoutOrder()
        }

        override fun newArray(size: Int): Array<NewCheckoutOrder?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewCheckoutOrder> = Creator()
    }
}
