/*
 * Holds an order's address, filled by Gson from the JSON keys named in each @SerializedName, and
 * formats part of it as one line of text. The Parcelable methods write a single int marker and
 * read it back, returning a new instance whose properties hold their declared defaults.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class OrderHistoryNewAddress : Parcelable {
    @SerializedName("firstName")
    val firstName: String? = null

    @SerializedName("lastName")
    val lastName: String? = null

    @SerializedName("mobile")
    val mobile: String? = null

    @SerializedName("line1")
    val line1: String? = null

    @SerializedName("line2")
    val line2: String? = null

    @SerializedName("postalCode")
    val postalCode: String? = null

    @SerializedName("country")
    val country: String? = null

    @SerializedName("city")
    val city: String? = null

    @SerializedName("title")
    val title: String? = null

    /**
     * Joins line1, line2, country and postalCode in that order with single spaces, skipping any
     * that are null or empty; city, title, names and mobile are never included. For example, line1
     * "10 Main St", line2 null, country "SG" and postalCode "123456" give "10 Main St SG 123456",
     * and if all four are empty the result is an empty string.
     */
    fun getFullAddressWithoutName(): String {
        val builder: StringBuilder?

        with(StringBuilder()) {
            builder = this

            val list = mutableListOf<String>()

            with(line1) {
                if (!this.isNullOrEmpty()) {
                    list.add(this)
                }
            }

            with(line2) {
                if (!this.isNullOrEmpty()) {
                    list.add(this)
                }
            }

            with(country) {
                if (!this.isNullOrEmpty()) {
                    list.add(this)
                }
            }

            with(postalCode) {
                if (!this.isNullOrEmpty()) {
                    list.add(this)
                }
            }

            append(list.joinToString(" "))
        }

        return builder!!.toString()
    }

    companion object CREATOR : Parcelable.Creator<OrderHistoryNewAddress> {
        override fun createFromParcel(parcel: Parcel): OrderHistoryNewAddress {
            parcel.readInt()
            return OrderHistoryNewAddress()
        }

        override fun newArray(size: Int): Array<OrderHistoryNewAddress?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
