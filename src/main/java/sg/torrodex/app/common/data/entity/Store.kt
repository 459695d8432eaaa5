/*
 * Represents a store with GPS position and radius, address lines and service flags, filled by Gson
 * from JSON and passed between Android components as a Parcelable. A Parcel has no field names, so
 * writeToParcel and createFromParcel must handle the same fields in the same order. Booleans
 * travel as the ints 1 and 0, and lastModified travels as a Serializable. lastModified has no
 * serialized name, so Gson matches it by its field name.
 */
package sg.torrodex.app.common.data.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.Date

class Store(
        @SerializedName("gpsLatitude")
        var gpsLatitude: Double = 0.toDouble(),
        @SerializedName("id")
        var storeCode: String = "",
        @SerializedName("gpsLongitude")
        var gpsLongitude: Double = 0.toDouble(),
        @SerializedName("storeId")
        var storeId: Long = 0, @SerializedName("gpsRadius")
        var gpsRadius: Int = 0, @SerializedName("address_line1")
        var addressLine1: String? = null, @SerializedName("address_line2")
        var addressLine2: String? = null, @SerializedName("beacon")
        var isBeacon: Boolean = false, @SerializedName("sngDelivery")
        var isSngDelivery: Boolean = false, @SerializedName("sngTakeaway")
        var isSngTakeaway: Boolean = false,
        @SerializedName("clickAndCollect")
        var isClickAndCollect: Boolean = false, @SerializedName("name")
        var name: String = "", var lastModified: Date? = null, @SerializedName("postal_code")
        var postalCode: String? = null, @SerializedName("city")
        var city: String? = null, @SerializedName("state")
        var state: String? = null,
        @SerializedName("rfid")
        var isRfid: Boolean = false) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor-parameter order, which createFromParcel relies on. A new
     * field must be added at the matching position in both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(this.gpsLatitude)
        parcel.writeString(this.storeCode)
        parcel.writeDouble(this.gpsLongitude)
        parcel.writeLong(this.storeId)
        parcel.writeInt(this.gpsRadius)
        parcel.writeString(this.addressLine1)
        parcel.writeString(this.addressLine2)
        // Parcel has no boolean writer here, so each flag becomes an int: true gives 1 and false
        // gives 0.
        parcel.writeInt(if (this.isBeacon) 1 else 0)
        parcel.writeInt(if (this.isSngDelivery) 1 else 0)
        parcel.writeInt(if (this.isSngTakeaway) 1 else 0)
        parcel.writeInt(if (this.isClickAndCollect) 1 else 0)
        parcel.writeString(this.name)
        // Date is Serializable, so it can be written whole. A null date reads back as null through
        // readSerializable.
        parcel.writeSerializable(this.lastModified)
        parcel.writeString(this.postalCode)
        parcel.writeString(this.city)
        parcel.writeString(this.state)
        parcel.writeInt(if (this.isRfid) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Store> = object : Parcelable.Creator<Store> {
            override fun createFromParcel(parcel: Parcel): Store {
                val store: Store
                // Kotlin evaluates the arguments left to right, so each read consumes the next
                // value in write order, and any nonzero int becomes true. storeCode and name use
                // !!, so a null string at those positions throws NullPointerException.
                store = Store(parcel.readDouble(), parcel.readString()!!, parcel.readDouble(), parcel.readLong(), parcel.readInt(), parcel.readString(), parcel.readString(), if (parcel.readInt() != 0) true else false, if (parcel.readInt() != 0) true else false, if (parcel.readInt() != 0) true else false, if (parcel.readInt() != 0) true else false, parcel.readString()!!, parcel.readSerializable() as Date?, parcel.readString(), parcel.readString(), parcel.readString(), if (parcel.readInt() != 0) true else false)

                return store
            }

            // Gives the Parcelable framework an array of the requested size, filled with nulls.
            override fun newArray(i: Int): Array<Store?> {
                return arrayOfNulls(i)
            }
        }
    }
}
