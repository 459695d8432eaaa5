/*
 * Holds one line of a return request, mapped from JSON by Gson through the snake_case field names
 * and passed between Android components as a Parcelable. writeToParcel writes the fields in a
 * fixed order, and Creator.createFromParcel reads them back in that same order by position.
 * Adding, removing or reordering a field means changing both lists together.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Only reasonInfo, compensation and status are declared nullable. Every other String is read back
 * with a non-null assertion, so these nullability choices must match the reader in Creator.
 */
class ReturnLine(
        @SerializedName("order_id") val orderId: String,
        val country: String,
        @SerializedName("shipping_id") val shippingId: String,
        @SerializedName("container_id") val containerId: String,
        @SerializedName("item_id") val itemId: String,
        @SerializedName("sku_id") val skuId: String,
        @SerializedName("option_id") val optionId: String,
        @SerializedName("seller_id") val sellerId: String,
        val quantity: Int,
        val reason: String,
        @SerializedName("reason_info") val reasonInfo: String?,
        val compensation: String?,
        @SerializedName("estimated_amount") val estimatedAmount: Double,
        @SerializedName("estimated_item_adjustment") val estimatedItemAdjustment: Double,
        @SerializedName("estimated_shipping_fee_amount") val estimatedShippingFeeAmount: Double,
        @SerializedName("shipping_fee_refund_policy") val shippingFeeRefundPolicy: String,
        @SerializedName("currency_code") val currencyCode: String,
        @SerializedName("status") val status: String?
) : Parcelable {
    /**
     * Returns 0 because no field is a file descriptor that would need the CONTENTS_FILE_DESCRIPTOR
     * flag.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * flags is ignored. The order of writes below is the parcel format that Creator relies on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(orderId)
            writeString(country)
            writeString(shippingId)
            writeString(containerId)
            writeString(itemId)
            writeString(skuId)
            writeString(optionId)
            writeString(sellerId)
            // quantity is written as an int between strings, so the reader must call readInt at
            // exactly this position or every later field shifts.
            writeInt(quantity)
            writeString(reason)
            // writeString accepts null here, and the matching readString returns null, which keeps
            // reasonInfo, compensation and status null across the parcel.
            writeString(reasonInfo)
            writeString(compensation)
            writeDouble(estimatedAmount)
            writeDouble(estimatedItemAdjustment)
            writeDouble(estimatedShippingFeeAmount)
            writeString(shippingFeeRefundPolicy)
            writeString(currencyCode)
            writeString(status)
        }
    }

    /**
     * Each non-null String is read with !!, so a parcel carrying null in one of those positions,
     * or written in a different order, throws NullPointerException.
     */
    class Creator : Parcelable.Creator<ReturnLine> {
        override fun createFromParcel(parcel: Parcel): ReturnLine {
            return ReturnLine(
                    parcel.readString()!!, // orderId
                    parcel.readString()!!, // country
                    parcel.readString()!!, // shippingId
                    parcel.readString()!!, // containerId
                    parcel.readString()!!, // itemId
                    parcel.readString()!!, // skuId
                    parcel.readString()!!, // optionId
                    parcel.readString()!!, // sellerId
                    parcel.readInt(),      // quantity
                    parcel.readString()!!, // reason
                    parcel.readString(),   // reasonInfo
                    parcel.readString(),   // compensation
                    parcel.readDouble(),   // estimatedAmount
                    parcel.readDouble(),   // estimatedItemAdjustment
                    parcel.readDouble(),   // estimatedShippingFeeAmount
                    parcel.readString()!!, // shippingFeeRefundPolicy
                    parcel.readString()!!, // currencyCode
                    parcel.readString()    // status
            )
        }

        /**
         * Returns an array of nulls sized for Android to fill when it unparcels typed arrays.
         */
        override fun newArray(size: Int): Array<ReturnLine?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReturnLine> = Creator()
    }
}
