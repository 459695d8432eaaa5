/*
 * Holds one fulfilment of a purchase-history order, filled from JSON through the Gson field names
 * and passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * form a matched pair: each field is written and read in constructor order, with nullable objects,
 * lists and numbers preceded by an int flag of 0 for null or 1 for present. Any change to a
 * field's order or encoding must be made at the same position in both, or every later field is
 * read from the wrong bytes. Two helpers derive display data: a seller name with fallbacks, and
 * whether the fulfiller matches one fixed partner.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

/**
 * Every property defaults to null, so JSON keys that are absent stay null. lineItems is the only
 * var, so it can be replaced after construction.
 */
data class Fulfillment(
    @SerializedName("additional_attributes")
    val PHAdditionalAttributes: PHAdditionalAttributes? = null,
    @SerializedName("adjustments")
    val adjustments: List<FillFillmentAdjustment>? = null,
    @SerializedName("cancellations")
    val cancellations: List<Cancellation>? = null,
    @SerializedName("creation_date_time")
    val creationDateTime: String? = null,
    @SerializedName("deliveries")
    val deliveries: List<Delivery>? = null,
    @SerializedName("fulfiller")
    val fulfiller: Fulfiller? = null,
    @SerializedName("line_items")
    var lineItems: List<DeliveryLineItem>? = null,
    @SerializedName("reference")
    val reference: String? = null,
    @SerializedName("returns")
    val returns: List<TempModel>? = null,
    @SerializedName("tax_lines")
    val taxLines: List<TaxLineXXXX>? = null,
    @SerializedName("total_adjusted_amount")
    val totalAdjustedAmount: Double? = null,
    @SerializedName("total_amount")
    val totalAmount: Double? = null,
    @SerializedName("total_net_amount")
    val totalNetAmount: Double? = null,
    @SerializedName("total_tax_amount")
    val totalTaxAmount: Double? = null,
    @SerializedName("update_date_time")
    val updateDateTime: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Fulfillment> {
            override fun createFromParcel(parcel: Parcel): Fulfillment {
                return Fulfillment(parcel)
            }

            // arrayOfNulls returns an array of the requested size with every slot null, for the
            // framework to fill.
            override fun newArray(size: Int): Array<Fulfillment?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Lists are read as a presence flag, a size, then the items without per-item flags.
    constructor(parcel: Parcel) : this(
        // Qualified so the name resolves to the class, not the property.
        if (parcel.readInt() == 0) null else sg.torrodex.app.common.data.dto.purchaseHistoryNew.PHAdditionalAttributes.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcelableCreator<FillFillmentAdjustment>().createFromParcel(parcel) },
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { Cancellation.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { Delivery.CREATOR.createFromParcel(parcel) },
        if (parcel.readInt() == 0) null else parcelableCreator<Fulfiller>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { DeliveryLineItem.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { TempModel.CREATOR.createFromParcel(parcel) },
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { TaxLineXXXX.CREATOR.createFromParcel(parcel) },
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString()
    ) {
    }

    /**
     * Writes in the exact order the Parcel constructor reads. For example, two adjustments write
     * 1, then 2, then each item's own data, while null adjustments write only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag lets the reader tell null apart from a present object before it calls the
        // nested creator.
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
            for (adjustment in adjustments) {
                adjustment.writeToParcel(parcel, flags)
            }
        }
        if (cancellations == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cancellations.size)
            for (cancellation in cancellations) {
                cancellation.writeToParcel(parcel, flags)
            }
        }
        // Strings carry no flag because writeString encodes null itself and readString gives it
        // back.
        parcel.writeString(creationDateTime)
        if (deliveries == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(deliveries.size)
            for (delivery in deliveries) {
                delivery.writeToParcel(parcel, flags)
            }
        }
        if (fulfiller == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fulfiller.writeToParcel(parcel, flags)
        }
        // Copies the mutable property into a local so the smart cast to non-null holds for the
        // size and the loop; a var property cannot be smart cast.
        val lineItems = this.lineItems
        if (lineItems == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(lineItems.size)
            for (item in lineItems) {
                item.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(reference)
        if (returns == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(returns.size)
            for (model in returns) {
                model.writeToParcel(parcel, flags)
            }
        }
        if (taxLines == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(taxLines.size)
            for (taxLine in taxLines) {
                taxLine.writeToParcel(parcel, flags)
            }
        }
        // Each amount writes a flag and then the value. For example, 12.5 writes 1 and then 12.5,
        // and null writes only 0, which the constructor's readInt() == 0 check turns back into
        // null.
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
        parcel.writeString(updateDateTime)
    }

    /**
     * 0 means none of the written contents need special handling such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Tries the fulfiller's name first, then the first line item whose additional attributes have
     * a non-null sellerName, then the reference of the first line item with a seller, and finally
     * the empty string. For example, with no fulfiller and line items [A without a sellerName, B
     * with sellerName "X"], the result is "X". A fulfiller whose name is null also falls through
     * to the line items.
     */
    fun getFulfillerName(): String {
        return fulfiller?.name ?: lineItems?.firstOrNull { it.additionalAttributes?.sellerName!=null }?.additionalAttributes?.sellerName ?: lineItems?.firstOrNull { it.seller!=null }?.seller?.reference ?: ""
    }

    /**
     * True if the fulfiller's partnerReference contains the short code, or its name equals the
     * fixed name, both ignoring case. A null fulfiller or null field gives null, which == true
     * turns into false.
     */
    fun isDecathlonPartner(): Boolean {
        return fulfiller?.partnerReference?.contains("dkt", true)==true ||
                fulfiller?.name?.equals("DECATHLON", true)==true
    }
}
