/*
 * Holds an amount with its currency and an optional tax rate, parsed by Gson and passed as a
 * Parcelable.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Cost(
    val amount: Double,
    val currency: String,
    @SerializedName("tax_rate") val taxRate: Number?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(amount)
        parcel.writeString(currency)
        // taxRate is declared as Number, which implements Serializable, so it goes through Java
        // serialization and keeps its concrete numeric type, or stays null.
        parcel.writeSerializable(taxRate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Cost> {
        override fun createFromParcel(parcel: Parcel): Cost {
            return Cost(parcel.readDouble(), parcel.readString()!!, parcel.readSerializable() as Number?)
        }

        override fun newArray(size: Int): Array<Cost?> {
            return arrayOfNulls(size)
        }
    }
}
