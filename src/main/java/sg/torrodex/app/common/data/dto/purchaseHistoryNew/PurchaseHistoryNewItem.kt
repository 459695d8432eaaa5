/*
 * Holds one order from the purchase history, filled from JSON through Gson's serialized names and
 * passed between Android components as a Parcelable. The Parcel constructor and writeToParcel must
 * handle the fields in exactly the same order with the same null flags, or every later field is
 * read from the wrong bytes. The query methods walk from fulfillments to deliveries to line items,
 * or scan the event list, and return null or false when a level is missing. processCancelledOrder
 * is the only method that changes nested data: it overwrites each fulfillment's line items.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable
import app.order.delivery.DeliveryType
import app.util.CompletionState
import app.util.DateFormatter
import app.util.RejectionType
import app.util.reportError
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

/**
 * Every JSON-backed property is nullable and defaults to null, so a missing key leaves null;
 * creationDateTime and sellerList are var and can be reassigned after parsing.
 */
data class PurchaseHistoryNewItem(

    @SerializedName("additional_attributes")
    val PHAdditionalAttributes: PHAdditionalAttributes? = null,

    @SerializedName("adjustments")
    val adjustments: List<FillFillmentAdjustment>? = null,

    @SerializedName("creation_date_time")
    var creationDateTime: String? = null,

    @SerializedName("currency_code")
    val currencyCode: String? = null,

    @SerializedName("customer")
    val customer: Customer? = null,

    @SerializedName("documents")
    val documents: List<TempModel>? = null,

    @SerializedName("events")
    val events: List<Event>? = null,

    @SerializedName("fulfillments")
    val fulfillments: List<Fulfillment>? = null,

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("notes")
    val notes: List<TempModel>? = null,

    @SerializedName("number")
    val number: Long? = null,

    @SerializedName("payments")
    val payments: List<Payment>? = null,

    @SerializedName("reference")
    val reference: String? = null,

    @SerializedName("revision")
    val revision: Int? = null,

    @SerializedName("source")
    val source: Source? = null,

    @SerializedName("status_code")
    val statusCode: String? = null,

    @SerializedName("tax_included")
    val taxIncluded: Boolean? = null,

    @SerializedName("update_date_time")
    val updateDateTime: String? = null,

    @SerializedName("version")
    val version: String? = null,

    var sellerList: MutableList<SellerList> = arrayListOf()

) : Parcelable {

    // Reads the fields in the order written by writeToParcel; a leading 0 marks a null value.
    constructor(parcel: Parcel) : this(
        parcel.readInt().let {
            // A flag of 1 means the nested object's own fields follow directly in the parcel.
            if (it != 0) sg.torrodex.app.common.data.dto.purchaseHistoryNew.PHAdditionalAttributes.CREATOR.createFromParcel(parcel) else null
        },
        parcel.readInt().let {
            // Lists use a flag, then a count, then that many elements; for example, two
            // adjustments are read as 1, 2 and then two elements.
            if (it != 0) arrayListOf<FillFillmentAdjustment>().apply {
                repeat(parcel.readInt()) {
                    add(parcelableCreator<FillFillmentAdjustment>().createFromParcel(parcel))
                }
            } else null
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let {
            if (it != 0) Customer.CREATOR.createFromParcel(parcel) else null
        },
        parcel.readInt().let {
            if (it != 0) arrayListOf<TempModel>().apply {
                repeat(parcel.readInt()) {
                    add(TempModel.CREATOR.createFromParcel(parcel))
                }
            } else null
        },
        parcel.readInt().let {
            if (it != 0) arrayListOf<Event>().apply {
                repeat(parcel.readInt()) {
                    add(parcelableCreator<Event>().createFromParcel(parcel))
                }
            } else null
        },
        parcel.readInt().let {
            if (it != 0) arrayListOf<Fulfillment>().apply {
                repeat(parcel.readInt()) {
                    add(Fulfillment.CREATOR.createFromParcel(parcel))
                }
            } else null
        },
        parcel.readString(),
        parcel.readInt().let {
            if (it != 0) arrayListOf<TempModel>().apply {
                repeat(parcel.readInt()) {
                    add(TempModel.CREATOR.createFromParcel(parcel))
                }
            } else null
        },
        parcel.readInt().let {
            // The long is present only after a non-zero flag, matching writeToParcel.
            if (it != 0) parcel.readLong() else null
        },
        parcel.readInt().let {
            if (it != 0) arrayListOf<Payment>().apply {
                repeat(parcel.readInt()) {
                    add(Payment.CREATOR.createFromParcel(parcel))
                }
            } else null
        },
        parcel.readString(),
        parcel.readInt().let {
            if (it != 0) parcel.readInt() else null
        },
        parcel.readInt().let {
            if (it != 0) Source.CREATOR.createFromParcel(parcel) else null
        },
        parcel.readString(),
        parcel.readInt().let {
            // The Boolean sits in a flagged slot: 1,1 is true, 1,0 is false and a lone 0 is null.
            if (it != 0) (parcel.readInt() != 0) else null
        },
        parcel.readString(),
        parcel.readString(),
        arrayListOf<SellerList>().apply {
            repeat(parcel.readInt()) {
                add(SellerList.CREATOR.createFromParcel(parcel))
            }
        }
    )

    // Returns true when any delivery in any fulfillment has isEligibleForReturn set. A null
    // fulfillments or deliveries list counts as false.
    fun hasDeliveryEligibleForReturn(): Boolean {
        return if (fulfillments == null) {
            false
        } else {
            return fulfillments?.any { it.deliveries?.any { delivery -> delivery.isEligibleForReturn } ?: false } ?: false
        }
    }

    // Scans every fulfillment and delivery without stopping early. Inside a delivery the first
    // line item whose reference matches is taken, but a match in a later delivery replaces an
    // earlier one. The result is null when nothing matches.
    fun findItemWithId(itemId: String): DeliveryLineItem? {
        var foundItem: DeliveryLineItem? = null
        fulfillments?.forEach {
            it.deliveries?.forEach { delivery ->
                delivery.lineItems?.firstOrNull { item ->
                    item.reference == itemId
                }?.let { item -> foundItem = item }
            }
        }
        return foundItem
    }

    // Unlike findItemWithId, this returns the first matching delivery at once through a non-local
    // return out of the inline forEach lambdas. The result is null when fulfillments is null or no
    // reference matches.
    fun findDeliveryWithId(deliveryId: String): Delivery? {
        return fulfillments?.let { fulfillments ->
            fulfillments.forEach {
                it.deliveries?.forEach { delivery ->
                    if (delivery.reference == deliveryId) return@findDeliveryWithId delivery
                }
            }
            return@let null
        }
    }

    // Returns the dateTime of the first event, in list order, that is a delivery status update
    // whose payload matches both the delivery reference and the status code. The result is null
    // when events is null, the payload is null or nothing matches.
    fun findDeliveryEventTime(deliveryId: String, statusCode: String): String? {
        return events?.let { events ->
            events.forEach {
                if (it.typeCode == "DELIVERY_STATUS_UPDATED" &&
                    it.payload?.get("delivery_reference") == deliveryId &&
                    it.payload?.get("delivery_status_code") == statusCode
                ) return@findDeliveryEventTime it.dateTime
            }
            return@let null
        }
    }

    // Looks for the first order status update whose payload reports the VALIDATED status and
    // returns its dateTime, or null.
    fun findOrderConfirmEventTime(): String? {
        return events?.let { events ->
            events.forEach {
                if (it.typeCode == "ORDER_STATUS_UPDATED" &&
                    it.payload?.get("order_status_code") == "VALIDATED"
                ) return@findOrderConfirmEventTime it.dateTime
            }
            return@let null
        }
    }

    // Runs only for cancelled or rejected orders and leaves any other status untouched. For each
    // fulfillment it rebuilds lineItems from the cancellations across its deliveries, so a
    // repeated call gives the same result.
    fun processCancelledOrder() {
        if (statusCode == RejectionType.CANCELLED.name ||
            statusCode == RejectionType.REJECTED.name
        ) {
            fulfillments?.forEach {
                // A fresh list per fulfillment keeps one fulfillment's cancelled items out of
                // another's.
                val lineItems = arrayListOf<DeliveryLineItem>()
                it.deliveries?.forEach { delivery ->
                    delivery.cancellations?.forEach { cancelledItem ->
                        cancelledItem.lineItem?.let { lineItem -> lineItems.add(lineItem) }
                    }
                }
                // The assignment happens even when the list is empty, so a fulfillment with no
                // cancellations ends up with no line items.
                it.lineItems = lineItems
            }
        }
    }

    // Derived from source on every read, so it is null whenever source is null.
    val merchantId: String?
        get() = source?.merchantId

    // Compares the raw status string with the enum constant's name, so the match is
    // case-sensitive.
    val isOrderCompleted: Boolean
        get() = statusCode == CompletionState.COMPLETED.name

    // True only for exactly one fulfillment holding exactly one shelf-service delivery. For
    // example, one fulfillment with two deliveries gives false. The comparison with true turns a
    // null deliveries result into false.
    fun isPureTakeAway() = fulfillments?.let { list ->
        return@let list.size == 1 && list[0].deliveries?.let {
            it.size == 1 && it[0].typeCode == DeliveryType.SHELF_SERVICE.value
        } == true
    } ?: false

    // True if any delivery anywhere is shelf service, even when it is mixed with other delivery
    // types, which is where this differs from isPureTakeAway.
    fun hasScanAndPay() = fulfillments?.let { list ->
        return@let list.any { it.deliveries?.any { delivery -> delivery.typeCode == DeliveryType.SHELF_SERVICE.value } ?: false }
    } ?: false

    // Rewrites the creation time into a pattern that ends in a literal Z. It first parses with an
    // offset pattern; if that throws, it reports the error and retries with DateFormatter's UTC
    // pattern. An exception from the retry is not caught and reaches the caller.
    fun getCreatedDateTimeInZFormat(): String? {
        if (creationDateTime == null) return null
        return try {
            DateFormatter.convertDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", creationDateTime)
        } catch (exception: Exception) {
            exception.reportError()
            DateFormatter.convertDateFormat(DateFormatter.getUtcDateTimeFormat(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", creationDateTime)
        }
    }

    // Must mirror the Parcel constructor field by field. Each nullable non-string value gets a 0/1
    // flag before its data, and each list also gets a size before its elements.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (PHAdditionalAttributes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            PHAdditionalAttributes.writeToParcel(parcel, flags)
        }
        if (adjustments == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(adjustments.size)
            adjustments.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        // Strings get no flag here because the constructor reads them back with readString, which
        // restores null as well.
        parcel.writeString(creationDateTime)
        parcel.writeString(currencyCode)
        if (customer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            customer.writeToParcel(parcel, flags)
        }
        if (documents == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(documents.size)
            documents.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (events == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(events.size)
            events.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (fulfillments == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fulfillments.size)
            fulfillments.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(id)
        if (notes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(notes.size)
            notes.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (number == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(number)
        }
        if (payments == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(payments.size)
            payments.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(reference)
        if (revision == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(revision)
        }
        if (source == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            source.writeToParcel(parcel, flags)
        }
        parcel.writeString(statusCode)
        if (taxIncluded == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean is stored as an int because it follows the 1 flag written just above.
            parcel.writeInt(if (taxIncluded) 1 else 0)
        }
        parcel.writeString(updateDateTime)
        parcel.writeString(version)
        // The size is written with no null flag, matching the unflagged read in the constructor.
        parcel.writeInt(sellerList.size)
        sellerList.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    // Returns 0, so no special contents such as file descriptors are declared.
    override fun describeContents(): Int {
        return 0
    }

    // The companion is named CREATOR because Android looks up that static field to rebuild
    // instances. newArray returns an array of the requested size filled with nulls.
    companion object CREATOR : Parcelable.Creator<PurchaseHistoryNewItem> {
        override fun createFromParcel(parcel: Parcel): PurchaseHistoryNewItem {
            return PurchaseHistoryNewItem(parcel)
        }

        override fun newArray(size: Int): Array<PurchaseHistoryNewItem?> {
            return arrayOfNulls(size)
        }
    }
}
