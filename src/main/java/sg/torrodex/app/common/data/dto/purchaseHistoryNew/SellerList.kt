/*
 * Bundles an optional Seller, a partner reference and a mutable list of Fulfillment entries into
 * one Parcelable. Writing hands the nested seller and each fulfillment to their own writeToParcel,
 * and the private constructor reads the same sequence back through their CREATORs, so both sides
 * must keep the same order.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

data class SellerList(
    val seller: Seller? = null,
    val partnerReference: String? = null,
    val fulfillments: MutableList<Fulfillment> = arrayListOf()
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<SellerList> {
        override fun createFromParcel(parcel: Parcel): SellerList {
            return SellerList(parcel)
        }

        override fun newArray(size: Int): Array<SellerList?> {
            return arrayOfNulls(size)
        }
    }

    // A leading int marks whether the seller is present; the list is written as a count followed by its items.
    private constructor(parcel: Parcel) : this(
        seller = if (parcel.readInt() == 0) null else Seller.CREATOR.createFromParcel(parcel),
        partnerReference = parcel.readString(),
        fulfillments = kotlin.run {
            // The count written by writeToParcel sets the list's capacity; a count of 0 gives an
            // empty list, never null.
            val count = parcel.readInt()
            val list = ArrayList<Fulfillment>(count)
            repeat(count) {
                list.add(Fulfillment.CREATOR.createFromParcel(parcel))
            }
            list
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (seller == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Written only after the marker 1, which tells the reader to call Seller.CREATOR; a
            // null seller costs just the int 0.
            seller.writeToParcel(parcel, flags)
        }
        parcel.writeString(partnerReference)
        parcel.writeInt(fulfillments.size)
        for (fulfillment in fulfillments) {
            fulfillment.writeToParcel(parcel, flags)
        }
    }
}
