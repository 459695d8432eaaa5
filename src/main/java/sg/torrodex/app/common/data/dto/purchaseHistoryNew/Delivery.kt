/*
 * Models one delivery of a purchase-history order as read from JSON by Gson through the
 * SerializedName keys, and lets it travel between Android components as a Parcelable. Computed
 * properties derive display and rule values from the raw fields: a shipping-fee total, a merged
 * item list that folds cancellations back in, a recipient or store name, and status checks against
 * the OrderStatus and RejectionType enum names. writeToParcel and CREATOR.createFromParcel share
 * one field order and one null-flag scheme, so a change to either must be mirrored in the other.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable
import app.order.delivery.DeliveryType
import app.util.OrderStatus
import app.util.RejectionType
import app.util.titleCaseWords
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so any JSON key may be absent. creationDateTime,
 * estimatedDateTimeStart and typeCode are var and can be reassigned after parsing, which changes
 * what the typeCode-based getters below return.
 */
data class Delivery(
    @SerializedName("additional_attributes")
    val additionalAttributes: DeliveryAdditionalAttributes? = null,
    @SerializedName("address")
    val address: Address? = null,
    @SerializedName("cancellable")
    val cancellable: Boolean? = null,
    @SerializedName("cancellations")
    val cancellations: List<CancellationX>? = null,
    @SerializedName("carrier")
    val carrier: Carrier? = null,
    @SerializedName("creation_date_time")
    var creationDateTime: String? = null,
    @SerializedName("documents")
    val documents: List<Document>? = null,
    @SerializedName("estimated_date_time_end")
    val estimatedDateTimeEnd: String? = null,
    @SerializedName("estimated_date_time_start")
    var estimatedDateTimeStart: String? = null,
    @SerializedName("fulfiller_delivery_reference")
    val fulfillerDeliveryReference: String? = null,
    @SerializedName("line_items")
    val lineItems: List<DeliveryLineItem>? = null,
    @SerializedName("pickup_point_reference")
    val pickupPointReference: String? = null,
    @SerializedName("pickup_point_name")
    val pickupPointName: String? = null,
    @SerializedName("reference")
    val reference: String? = null,
    @SerializedName("status_code")
    val statusCode: String? = null,
    @SerializedName("status_info")
    val statusInfo: String? = null,
    @SerializedName("tax_lines")
    val taxLines: List<DeliveryTaxLine>? = null,
    @SerializedName("to_collect_amount")
    val toCollectAmount: Int? = null,
    @SerializedName("total_adjusted_amount")
    val totalAdjustedAmount: Double? = null,
    @SerializedName("total_amount")
    val totalAmount: Double? = null,
    @SerializedName("total_net_amount")
    val totalNetAmount: Double? = null,
    @SerializedName("total_tax_amount")
    val totalTaxAmount: Double? = null,
    @SerializedName("trackings")
    val trackings: List<DeliveryTracking>? = null,
    @SerializedName("type_code")
    var typeCode: String? = null,
    @SerializedName("update_date_time")
    val updateDateTime: String? = null
) : Parcelable {
    // Sums amount over line items whose typeCode is SHIPPING_FEES, counting a null amount as 0.0,
    // and gives 0.0 when lineItems is null or holds no fee items. Example: fee items of 3.5 and
    // null plus one product item give 3.5. The sum is recomputed on every read.
    val deliveryTotalFee: Double
        get() {
            return lineItems?.filter {
                it.typeCode == "SHIPPING_FEES"
            }?.sumOf {
                it.amount ?: 0.0
            } ?: 0.0
        }

    // Non-fee line items, with cancelled items merged in as returned quantity
    val processedDeliveryItems: MutableList<DeliveryLineItem>
        get() {
            // The list is built afresh on every read. Shipping-fee items are skipped both here and
            // among the cancellations below, so fees never appear in the result.
            val processedItems = mutableListOf<DeliveryLineItem>()

            lineItems?.forEach { item ->
                if (item.typeCode != "SHIPPING_FEES") {
                    // Stores item.copy() rather than the item itself, so the quantity edits made
                    // below fall on that result and not on the entry held in lineItems.
                    processedItems.add(item.copy())
                }
            }

            // A cancellation whose lineItem is null still passes this filter, because a null
            // typeCode differs from the fee code. Such cancellations are dropped later by the null
            // check.
            val processedCancellations =
                cancellations?.filter { it.lineItem?.typeCode != "SHIPPING_FEES" }
                    ?.toMutableList()

            processedCancellations?.forEach { cancellation ->
                val filteredDeliveryItem = cancellation.lineItem

                if (filteredDeliveryItem != null) {
                    // A cancelled line matches a kept item only when sku, seller reference and
                    // seller item reference are all equal. Null on both sides counts as equal, so
                    // two items with no seller match on sku alone.
                    val deliveryLineItemIfExist = processedItems.find {
                        it.sku == filteredDeliveryItem.sku
                                && it.seller?.reference == filteredDeliveryItem.seller?.reference
                                && it.seller?.itemReference == filteredDeliveryItem.seller?.itemReference
                    }

                    if (deliveryLineItemIfExist != null) {
                        // Removing the item and reinserting it at the same index keeps its place
                        // in the list. The object itself is changed in place between those two
                        // calls.
                        val index = processedItems.indexOf(deliveryLineItemIfExist)
                        processedItems.removeAt(index)

                        // Example: a kept item with quantity 2 and a null returnedQuantity meets a
                        // matching cancellation of quantity 1. Quantity becomes 3 and
                        // returnedQuantity becomes 1, so the shown quantity includes the cancelled
                        // units and returnedQuantity tells how many of them were cancelled.
                        deliveryLineItemIfExist.quantity =
                            (deliveryLineItemIfExist.quantity ?: 0) + (filteredDeliveryItem.quantity
                                ?: 0)

                        deliveryLineItemIfExist.returnedQuantity =
                            (deliveryLineItemIfExist.returnedQuantity ?: 0) + (filteredDeliveryItem.quantity
                                ?: 0)

                        processedItems.add(index, deliveryLineItemIfExist)
                    } else {
                        // With no match, the cancellation's own line item is appended with
                        // returnedQuantity set to its full quantity; no copy is made, so the value
                        // is written onto that object in place. Example: a cancelled item of
                        // quantity 2 absent from lineItems ends last with quantity 2 and
                        // returnedQuantity 2. A later cancellation with the same sku and seller
                        // keys then merges into this entry.
                        filteredDeliveryItem.returnedQuantity = filteredDeliveryItem.quantity
                        processedItems.add(filteredDeliveryItem)
                    }
                }
            }

            return processedItems
        }

    val shippingOrStoreName: String?
        get() {
            // For a USER_DELIVERY typeCode, first and last name are joined by one space. For any
            // other or a null typeCode, only the address firstName is returned, which is null when
            // address is null.
            return if (typeCode == DeliveryType.USER_DELIVERY.value) {
                "${address?.firstName} ${address?.lastName}"
            } else {
                address?.firstName
            }
        }

    val isEligibleForReturn: Boolean
        get() {
            // Status names are compared with statusCode as plain strings. User deliveries qualify
            // at IN_TRANSIT, IN_DELIVERY, TO_COLLECT or FULFILLED; every other type, including a
            // null typeCode, qualifies only at FULFILLED. A null statusCode is never eligible.
            return if (typeCode == DeliveryType.USER_DELIVERY.value) {
                statusCode == OrderStatus.IN_TRANSIT.name
                        || statusCode == OrderStatus.IN_DELIVERY.name
                        || statusCode == OrderStatus.TO_COLLECT.name
                        || statusCode == OrderStatus.FULFILLED.name
            } else {
                statusCode == OrderStatus.FULFILLED.name
            }
        }

    val isRejectedOrCancelled: Boolean
        get() {
            // The match uses the exact RejectionType enum names, so statusCode must have the same
            // spelling and case. A null statusCode gives false.
            return statusCode == RejectionType.CANCELLED.name
                    || statusCode == RejectionType.REJECTED.name
        }

    val pickupStoreName: String?
        get() {
            // Keeps only the text before the first comma, trimmed and lowercased before
            // titleCaseWords. Example: "NORTH POINT, LEVEL 2" becomes "north point" before
            // capitalizing. A null pickupPointName gives null.
            return pickupPointName?.split(",")?.firstOrNull()?.trim()?.lowercase()?.titleCaseWords
        }

    val isScanAndPay: Boolean
        get() {
            // True only when typeCode equals the SHELF_SERVICE value of DeliveryType; a null
            // typeCode gives false.
            return typeCode == DeliveryType.SHELF_SERVICE.value
        }

    // Returning 0 declares that the parceled content holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Each nullable object, list, Boolean, Int or Double is preceded by an int flag, 0 for null
    // and 1 for present. Lists then write their size followed by each element. Strings go through
    // writeString, which records null itself, so they need no flag. The order of writes here is
    // exactly the order in which createFromParcel reads.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (additionalAttributes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            additionalAttributes.writeToParcel(parcel, flags)
        }
        if (address == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            address.writeToParcel(parcel, flags)
        }
        if (cancellable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean is stored as int 1 or 0 after its presence flag, so a true value takes
            // two ints, 1 and 1.
            parcel.writeInt(if (cancellable) 1 else 0)
        }
        if (cancellations == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size comes before the elements so the reader knows how many CancellationX
            // records to create. An empty list writes flag 1 and size 0 and reads back as an empty
            // list, not as null.
            parcel.writeInt(cancellations.size)
            cancellations.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (carrier == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            carrier.writeToParcel(parcel, flags)
        }
        parcel.writeString(creationDateTime)
        if (documents == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(documents.size)
            documents.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(estimatedDateTimeEnd)
        parcel.writeString(estimatedDateTimeStart)
        parcel.writeString(fulfillerDeliveryReference)
        if (lineItems == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(lineItems.size)
            lineItems.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(pickupPointReference)
        parcel.writeString(pickupPointName)
        parcel.writeString(reference)
        parcel.writeString(statusCode)
        parcel.writeString(statusInfo)
        if (taxLines == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(taxLines.size)
            taxLines.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (toCollectAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // toCollectAmount is an Int and is written with writeInt, unlike the Double totals
            // that follow.
            parcel.writeInt(toCollectAmount)
        }
        if (totalAdjustedAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(totalAdjustedAmount)
        }
        if (totalAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(totalAmount)
        }
        if (totalNetAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(totalNetAmount)
        }
        if (totalTaxAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(totalTaxAmount)
        }
        if (trackings == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(trackings.size)
            trackings.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        // typeCode and updateDateTime close the record. A new field added after them must also be
        // read at the end of createFromParcel.
        parcel.writeString(typeCode)
        parcel.writeString(updateDateTime)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Delivery> {
            override fun createFromParcel(parcel: Parcel): Delivery {
                // Kotlin evaluates named arguments in the order they are written. That order
                // matches writeToParcel, so each parcel.readInt() flag is consumed right before
                // the value it guards. Reordering these arguments would shift every later read.
                return Delivery(
                    additionalAttributes = if (parcel.readInt() == 0) {
                        null
                    } else {
                        DeliveryAdditionalAttributes.CREATOR.createFromParcel(parcel)
                    },
                    address = if (parcel.readInt() == 0) {
                        null
                    } else {
                        Address.CREATOR.createFromParcel(parcel)
                    },
                    cancellable = if (parcel.readInt() == 0) {
                        null
                    } else {
                        // Any nonzero int reads as true, matching the 1 or 0 that writeToParcel
                        // writes.
                        parcel.readInt() != 0
                    },
                    cancellations = if (parcel.readInt() == 0) {
                        null
                    } else {
                        // MutableList(n) calls the lambda n times in index order, and each call
                        // reads the next CancellationX from the parcel.
                        MutableList(parcel.readInt()) {
                            CancellationX.CREATOR.createFromParcel(parcel)
                        }
                    },
                    carrier = if (parcel.readInt() == 0) {
                        null
                    } else {
                        Carrier.CREATOR.createFromParcel(parcel)
                    },
                    creationDateTime = parcel.readString(),
                    documents = if (parcel.readInt() == 0) {
                        null
                    } else {
                        MutableList(parcel.readInt()) {
                            Document.CREATOR.createFromParcel(parcel)
                        }
                    },
                    estimatedDateTimeEnd = parcel.readString(),
                    estimatedDateTimeStart = parcel.readString(),
                    fulfillerDeliveryReference = parcel.readString(),
                    lineItems = if (parcel.readInt() == 0) {
                        null
                    } else {
                        MutableList(parcel.readInt()) {
                            DeliveryLineItem.CREATOR.createFromParcel(parcel)
                        }
                    },
                    pickupPointReference = parcel.readString(),
                    pickupPointName = parcel.readString(),
                    reference = parcel.readString(),
                    statusCode = parcel.readString(),
                    statusInfo = parcel.readString(),
                    taxLines = if (parcel.readInt() == 0) {
                        null
                    } else {
                        MutableList(parcel.readInt()) {
                            DeliveryTaxLine.CREATOR.createFromParcel(parcel)
                        }
                    },
                    toCollectAmount = if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    },
                    totalAdjustedAmount = if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readDouble()
                    },
                    totalAmount = if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readDouble()
                    },
                    totalNetAmount = if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readDouble()
                    },
                    totalTaxAmount = if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readDouble()
                    },
                    trackings = if (parcel.readInt() == 0) {
                        null
                    } else {
                        MutableList(parcel.readInt()) {
                            DeliveryTracking.CREATOR.createFromParcel(parcel)
                        }
                    },
                    typeCode = parcel.readString(),
                    updateDateTime = parcel.readString()
                )
            }

            // arrayOfNulls returns an array of the requested size with every slot null, for Parcel
            // to fill with Delivery values.
            override fun newArray(size: Int): Array<Delivery?> {
                return arrayOfNulls(size)
            }
        }
    }
}
