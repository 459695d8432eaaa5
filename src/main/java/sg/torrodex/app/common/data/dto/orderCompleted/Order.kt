/*
 * Holds a completed order parsed from JSON by Gson, with each property bound to a snake_case key
 * through @SerializedName and every property optional with a null default. The same object can
 * travel through an Android Parcel. writeToParcel flattens the fields in declaration order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order. Nested
 * objects such as Customer, Payment and Shipping write themselves inline. The read side therefore
 * depends on each nested creator consuming exactly the bytes its own writeToParcel produced.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import sg.torrodex.app.common.data.dto.NewCartItem
import kotlinx.parcelize.parcelableCreator

/**
 * Equality, hashCode and copy are built from all twelve constructor properties, and the single
 * payment and the payments list are kept as separate keys.
 */
data class Order(
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("customer") val customer: Customer? = null,
    @SerializedName("customer_id") val customerId: String? = null,
    @SerializedName("delivery_address") val deliveryAddress: DeliveryAddress? = null,
    @SerializedName("items") val items: List<NewCartItem>? = null,
    @SerializedName("location_context") val locationContext: LocationContext? = null,
    @SerializedName("order_id") val orderId: String? = null,
    @SerializedName("payment") val payment: Payment? = null,
    @SerializedName("payments") val payments: List<Payment>? = null,
    @SerializedName("price_info") val priceInfo: PriceInfoX? = null,
    @SerializedName("pricing_context") val pricingContext: PricingContext? = null,
    @SerializedName("shippings") val shippings: MutableList<Shipping>? = null
) : Parcelable {
    // Nullable values are preceded by a 0/1 presence flag; lists additionally by their size.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else Customer.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else DeliveryAddress.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<NewCartItem>(size).apply { repeat(size) { add(NewCartItem.CREATOR.createFromParcel(parcel)) } }
        },
        if (parcel.readInt() == 0) null else LocationContext.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else Payment.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<Payment>(size).apply { repeat(size) { add(Payment.CREATOR.createFromParcel(parcel)) } }
        },
        if (parcel.readInt() == 0) null else PriceInfoX.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else PricingContext.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<Shipping>(size).apply { repeat(size) { add(parcelableCreator<Shipping>().createFromParcel(parcel)) } }
        }
    ) {
    }

    /**
     * The field order here must stay in step with the Parcel constructor. Adding, removing or
     * reordering a property on one side only shifts every later read onto the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Strings go through writeString, which records null itself, so they need no separate
        // presence flag.
        parcel.writeString(createdAt)
        if (customer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            customer.writeToParcel(parcel, flags)
        }
        parcel.writeString(customerId)
        if (deliveryAddress == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            deliveryAddress.writeToParcel(parcel, flags)
        }
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // An empty list still writes flag 1 and size 0, so it reads back as an empty ArrayList
            // rather than null. For example, two items write 1, then 2, then both item payloads.
            parcel.writeInt(items.size)
            for (item in items) {
                item.writeToParcel(parcel, flags)
            }
        }
        if (locationContext == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            locationContext.writeToParcel(parcel, flags)
        }
        parcel.writeString(orderId)
        if (payment == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            payment.writeToParcel(parcel, flags)
        }
        if (payments == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(payments.size)
            for (paymentItem in payments) {
                paymentItem.writeToParcel(parcel, flags)
            }
        }
        if (priceInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            priceInfo.writeToParcel(parcel, flags)
        }
        if (pricingContext == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            pricingContext.writeToParcel(parcel, flags)
        }
        if (shippings == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The read side obtains the Shipping creator through parcelableCreator from
            // kotlinx.parcelize instead of a CREATOR field, so this loop's output must match what
            // that creator reads.
            parcel.writeInt(shippings.size)
            for (shipping in shippings) {
                shipping.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * Returning 0 marks the parceled contents as holding no special objects such as file
     * descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Order> {
            override fun createFromParcel(parcel: Parcel): Order {
                return Order(parcel)
            }

            // Every slot starts as null and is filled by the caller.
            override fun newArray(size: Int): Array<Order?> {
                return arrayOfNulls(size)
            }
        }
    }
}
