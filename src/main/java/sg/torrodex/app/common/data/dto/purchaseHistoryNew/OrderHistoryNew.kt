/*
 * Models one order from the purchase history as Gson fills it, and derives money totals and a
 * completion flag from its nested data. Each calculation walks the same tree of shipping entries
 * and their containers, and the money totals also walk the items in each container, treating null
 * numbers as zero. Every call recomputes the totals and nothing is cached.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import app.util.OrderStatus2
import app.util.OrderStatus3
import app.util.RejectionType

class OrderHistoryNew: Parcelable {
    @SerializedName("orderId")
    val orderId: String? = null
    @SerializedName("totalAmount")
    val totalAmount: Double?= null
    @SerializedName("billingAddress")
    val billingAddress: OrderHistoryNewAddress? = null
    @SerializedName("channel")
    val channel: String? = null
    @SerializedName("shipping")
    val shipping: List<OrderHistoryShipping> = listOf()
    @SerializedName("memberId")
    val memberId: String? = null
    @SerializedName("email")
    val email: String? = null
    @SerializedName("date")
    val orderDate: String? = null

    /**
     * Sums container.cost across all containers of all shipping entries, and a null cost adds
     * nothing.
     */
    fun getDeliveryFee() : Double{
        var fee = 0.0
        shipping.forEach { shipping ->
            var shippingFee = 0.0
            shipping.containers.forEach { container ->
                shippingFee += container.cost ?: 0.0
            }
            fee += shippingFee
        }
        return fee
    }

    /**
     * The discount is per unit and is multiplied by quantity, so two units at discount 5.0 plus
     * one unit at 3.0 give 13.0. A null quantity or discount contributes 0.0.
     */
    fun getDiscount() : Double {
        var discountTotal = 0.0
        shipping.forEach { shipping ->
            shipping.containers.forEach { container ->
                var discount = 0.0
                container.items.forEach { item ->
                    discount += (item.quantity ?: 0).toDouble() * (item.discount ?: 0.0)
                }
                discountTotal += discount
            }
        }
        return discountTotal
    }

    /**
     * Uses originalPrice rather than currentPrice, so this is the amount before discounts; for
     * example, quantity 2 at 20.0 gives 40.0. quantityReturned is not subtracted.
     */
    fun getSubTotal() : Double{
        var total = 0.0
        shipping.forEach { shipping ->
            shipping.containers.forEach { container ->
                var subTotal = 0.0
                container.items.forEach { item ->
                    subTotal += (item.quantity ?: 0).toDouble() * (item.originalPrice ?: 0.0)
                }
                total += subTotal
            }
        }
        return total
    }

    // The order is complete when every container was delivered, or every container was cancelled or rejected.
    fun isOrderCompleted() : Boolean {
        var containerCount = 0
        var completedCount = 0
        var rejectedCount = 0

        shipping.forEach { shipping ->
            shipping.containers.forEach { container ->
                containerCount += 1
                // A container counts as delivered if any entry anywhere in its status list matches
                // a value from either delivered list.
                if (container.status.firstOrNull { status ->
                        OrderStatus2.Delivered.apiValue.firstOrNull { it == status.status } != null
                                || OrderStatus3.Delivered.apiValue.firstOrNull { it == status.status } != null
                    } != null) {
                    completedCount += 1
                }
                // The comparison uses the enum constant names and ignores case, so both CANCELLED
                // and cancelled match.
                if (container.status.firstOrNull { status ->
                        status.status.equals(RejectionType.CANCELLED.name, ignoreCase = true)
                                || status.status.equals(RejectionType.REJECTED.name, ignoreCase = true)
                    } != null) {
                    rejectedCount += 1
                }

            }
        }

        // With no containers, all counts are zero and the result is true. A container can be
        // counted in both tallies.
        return containerCount == completedCount || containerCount == rejectedCount
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<OrderHistoryNew> {
        override fun createFromParcel(parcel: Parcel): OrderHistoryNew {
            return OrderHistoryNew().apply { parcel.readInt() }
        }

        override fun newArray(size: Int): Array<OrderHistoryNew?> {
            return arrayOfNulls(size)
        }
    }
}
