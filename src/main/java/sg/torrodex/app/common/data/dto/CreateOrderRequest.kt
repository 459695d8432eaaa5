/*
 * Carries an order-creation payload between Android components as a Parcelable. writeToParcel
 * writes every field in one fixed order, and CREATOR.createFromParcel reads them back in that same
 * order, passing them by position to the constructor. Each nullable list is written as a 0/1
 * presence flag, then a size, then its items. OrderLines follows the same scheme, and OrderAddress
 * items go through their own writeToParcel and CREATOR. The e-mail is lower-cased when it is set
 * and when it is read.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale

/**
 * Parameter order is load-bearing: createFromParcel passes values by position, so reordering or
 * inserting a field here must be matched in both parcel methods.
 */
data class CreateOrderRequest(
    var orderId: String? = null,
    var orderType: String? = null,
    var channelId: String? = null,
    var locationId: String? = null,
    var cartType: String? = null,
    var shippingType: String? = null,
    var shippingCharge: Double = 0.0,
    var address: ArrayList<OrderAddress>? = null,
    var paiementId: String? = null,
    var saleendtime: String? = null,
    var mobile: String? = null,
    var storeCode: String? = null,
    var storeName: String? = null,
    var rfidEnabled: Boolean = false,
    var totalGrossAmount: Double = 0.0,
    var salebegintime: String? = null,
    var myDecathlonId: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var paymentMethod: String? = null,
    var lines: MutableList<OrderLines>? = null,
    var orderDate: String? = null,
    @JvmField
    var email: String? = null,
    @JvmField
    var appVersion: String? = null,
    var timeSlot: String? = null,
    var userLocation: String? = null,
    var appOS: String? = OS
) : Parcelable {
    companion object {
        /**
         * These shipping, order and address type strings are exposed for callers; OS is also the
         * default value of appOS.
         */
        const val SHIPPING_TYPE_CLICK_COLLECT = "CLICK_COLLECT"
        const val ORDER_TYPE_STORE_HOME_DELIVERY = "STORE_HOME_DELIVERY"
        const val ADDRESS_TYPE_SHIPPING = "shipping"
        const val ADDRESS_TYPE_BILLING = "billing"
        const val OS = "Android"

        @JvmField
        val CREATOR: Parcelable.Creator<CreateOrderRequest> = object : Parcelable.Creator<CreateOrderRequest> {
            override fun createFromParcel(source: Parcel): CreateOrderRequest {
                return CreateOrderRequest(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readDouble(),
                    if (source.readInt() == 0) null else {
                        // This is reached only when the presence flag is non-zero. For example,
                        // two addresses arrive as 1, 2, followed by two address records.
                        val size = source.readInt()
                        ArrayList<OrderAddress>(size).apply {
                            for (i in 0 until size) {
                                // OrderAddress.CREATOR must consume exactly what
                                // OrderAddress.writeToParcel wrote, or every later field is read
                                // from the wrong offset.
                                add(OrderAddress.CREATOR.createFromParcel(source))
                            }
                        }
                    },
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt() != 0,
                    source.readDouble(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else {
                        // This is the same flag-then-size scheme as the addresses. An ArrayList is
                        // built, which satisfies the MutableList parameter.
                        val size = source.readInt()
                        ArrayList<OrderLines>(size).apply {
                            for (i in 0 until size) {
                                add(OrderLines.CREATOR.createFromParcel(source))
                            }
                        }
                    },
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()
                )
            }

            // Returns an array of nulls for the framework to fill.
            override fun newArray(size: Int): Array<CreateOrderRequest?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Returns the e-mail lower-cased, or as stored when that is not possible.
    fun getEmail(): String? {
        // A null email makes email!! throw, and the catch returns the stored value, so null passes
        // through unchanged.
        return try {
            email!!.lowercase(Locale.getDefault())
        } catch (e: Exception) {
            email
        }
    }

    /**
     * Lower-casing follows the device's default locale, so the stored string can differ between
     * locales for the same input.
     */
    fun setEmail(email: String) {
        try {
            this.email = email.lowercase(Locale.getDefault())
        } catch (e: Exception) {
            this.email = email
        }
    }

    /**
     * Unlike setEmail, this stores the value exactly as given.
     */
    fun setAppVersion(appVersion: String?) {
        this.appVersion = appVersion
    }

    override fun toString(): String {
        // Only a subset of fields is printed, and storeCode appears under the label "store". The
        // Feedback and PaymentDone slots are always empty.
        return "ClassPojo [orderId = $orderId, address = $address, paiementId = $paiementId, saleendtime = $saleendtime, mobile = $mobile, store = $storeCode, totalGrossAmount = $totalGrossAmount, salebegintime = $salebegintime, myDecathlonId = $myDecathlonId, Feedback = , name = $firstName, PaymentDone = , paymentMethod = $paymentMethod, lines = $lines, orderDate = $orderDate, email = $email]"
    }

    /**
     * pickupLocationId is the only constructor parameter with no default, so every caller must
     * supply it.
     */
    data class OrderLines(
        var slotEndTime: String? = null,
        var carrierLeadTime: Int = 0,
        var slotStartTime: String? = null,
        var modelCode: String? = null,
        var carrierId: String? = null,
        var ean: String? = null,
        var weight: Double = 0.0,
        var sapCarrierId: String? = null,
        var locationId: String? = null,
        var type: String? = null,
        var timeSlotDate: String? = null,
        var pickupLocationId: String,
        var epc: String? = null,
        var qty: Int = 0,
        var itemCode: String? = null,
        var locationType: String? = null,
        var unitPrice: Double = 0.0
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OrderLines> = object : Parcelable.Creator<OrderLines> {
                override fun createFromParcel(source: Parcel): OrderLines {
                    // Arguments are read in the same order as writeToParcel below.
                    // pickupLocationId is forced non-null with !!, which holds because it is
                    // always written from a non-null property.
                    return OrderLines(
                        source.readString(),
                        source.readInt(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readDouble(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString()!!,
                        source.readString(),
                        source.readInt(),
                        source.readString(),
                        source.readString(),
                        source.readDouble()
                    )
                }

                override fun newArray(size: Int): Array<OrderLines?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun toString(): String {
            return "ClassPojo [unitPrice = $unitPrice, itemCode = $itemCode, qty = $qty, type = $type]"
        }

        /**
         * Zero means the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Write order must mirror createFromParcel field for field.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(slotEndTime)
            writeInt(carrierLeadTime)
            writeString(slotStartTime)
            writeString(modelCode)
            writeString(carrierId)
            writeString(ean)
            writeDouble(weight)
            writeString(sapCarrierId)
            writeString(locationId)
            writeString(type)
            writeString(timeSlotDate)
            writeString(pickupLocationId)
            writeString(epc)
            writeInt(qty)
            writeString(itemCode)
            writeString(locationType)
            writeDouble(unitPrice)
            // The trailing Unit makes the with block return Unit, matching the override's return
            // type.
            Unit
        }
    }

    /**
     * Zero means no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must mirror CREATOR.createFromParcel above, including the flag and size before
     * each list.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(orderId)
        writeString(orderType)
        writeString(channelId)
        writeString(locationId)
        writeString(cartType)
        writeString(shippingType)
        writeDouble(shippingCharge)
        // Copying the var into a local lets Kotlin smart-cast it to non-null inside the else
        // branch.
        val addressList = address
        if (addressList == null) {
            // Null writes only 0. An empty list writes 1 then 0, so it comes back as an empty
            // list, not null.
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(addressList.size)
            for (item in addressList) {
                // The same flags are passed down, so each address is written in OrderAddress's own
                // format.
                item.writeToParcel(this, flags)
            }
        }
        writeString(paiementId)
        writeString(saleendtime)
        writeString(mobile)
        writeString(storeCode)
        writeString(storeName)
        // The Boolean is stored as 1 or 0 and read back as != 0.
        writeInt(if (rfidEnabled) 1 else 0)
        writeDouble(totalGrossAmount)
        writeString(salebegintime)
        writeString(myDecathlonId)
        writeString(firstName)
        writeString(lastName)
        writeString(paymentMethod)
        val lineList = lines
        if (lineList == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(lineList.size)
            for (item in lineList) {
                // Each line is written by OrderLines.writeToParcel, which the reader undoes
                // through OrderLines.CREATOR.
                item.writeToParcel(this, flags)
            }
        }
        writeString(orderDate)
        writeString(email)
        writeString(appVersion)
        writeString(timeSlot)
        writeString(userLocation)
        // appOS defaults to "Android" but may have been set to null, and a null value is written
        // as null.
        writeString(appOS)
        Unit
    }
}
