/*
 * Describes a delivery option with its date, charge, free-delivery and tooltip flags, selection
 * state and an optional collection point, and implements Parcelable. Tooltip text is kept in a
 * private field reached only through isTooltipData() and setTooltipData(). Parcelling writes and
 * reads one constant int, so none of these values, the nested collection included, survive a round
 * trip through a Parcel.
 */
package sg.torrodex.app.common.data.dto.userCartObjects

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class OneCartDeliveryType() : Parcelable {
    var id: Int? = null
    var name: String? = null
    var deliveryDate: Date? = null
    var deliveryCharge: Double? = null
    var freeDelivery: Boolean? = null
    var isTooltip: Boolean? = null
    /**
     * Starts as an empty string rather than null, but the setter accepts null.
     */
    private var isTooltipData: String? = ""

    var selectedDeliveryMethodId: Int? = null

    var isSelected: Boolean? = null

    /**
     * Nested collection point; the parcel methods here do not pass it on.
     */
    var collection: OneCartDeliveryCollection? = null

    fun isTooltipData(): String? {
        return isTooltipData
    }

    fun setTooltipData(tooltipData: String?) {
        this.isTooltipData = tooltipData
    }

    /**
     * Reads the single int writeToParcel writes, keeping the parcel position aligned, and leaves
     * all fields at their defaults.
     */
    constructor(parcel: Parcel) : this() {
        parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * As a companion named CREATOR, it becomes the static field Android's Parcelable lookup
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<OneCartDeliveryType> {
        override fun createFromParcel(parcel: Parcel): OneCartDeliveryType {
            return OneCartDeliveryType(parcel)
        }

        override fun newArray(size: Int): Array<OneCartDeliveryType?> {
            return arrayOfNulls(size)
        }
    }
}
