/*
 * Carries the payment section of a completed order, mapped from JSON by Gson field names, and
 * copies it to and from an Android Parcel. writeToParcel and the Parcel constructor must keep the
 * same field order and null markers, since the Parcel holds no names.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Payment (
    @SerializedName("global_status_success") val globalStatusSuccess:Boolean? = null,
    @SerializedName("session_id") val sessionId:String? = null,
    @SerializedName("transactions") val transactions:List<Transaction>? = null,
    @SerializedName("updated_at") val updatedAt:String? = null
):Parcelable  {
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else
            ArrayList<Transaction>().apply {
                repeat(parcel.readInt()) {
                    add(Transaction.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The inner writeInt(1) runs before the outer call writes its argument, so true is stored
        // as 1,1, false as 1,0 and null as a single 0, which the constructor decodes.
        parcel.writeInt(if(globalStatusSuccess == null) 0 else {
            parcel.writeInt(1)
            if(globalStatusSuccess) 1 else 0})
        parcel.writeString(sessionId)
        // An empty list is written as 1,0 and reads back as an empty list, not null.
        if(transactions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(transactions!!.size)
            transactions!!.forEach { it.writeToParcel(parcel,flags) }
        }
        parcel.writeString(updatedAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Payment> {
        override fun createFromParcel(parcel: Parcel): Payment {
            return Payment(parcel)
        }

        override fun newArray(size: Int): Array<Payment?> {
            return arrayOfNulls(size)
        }
    }
}
