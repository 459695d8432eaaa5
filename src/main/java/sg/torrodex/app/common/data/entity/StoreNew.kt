/*
 * Describes a store as Gson reads it from JSON, using the @SerializedName keys, and as Room stores
 * it, with the address fields embedded as columns of the same row. It also travels through an
 * Android Parcel. writeToParcel writes every persisted field in a fixed order, and the Parcel
 * constructor reads them back in that same order, so the two must change together. Each nullable
 * nested value is preceded by an int flag, and each list also by its element count.
 */
package sg.torrodex.app.common.data.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

import java.util.Date

import sg.torrodex.app.common.data.AppDatabase

/**
 * Each row lives in the table named by AppDatabase.STORE_NEW and is keyed by storeId.
 */
@Entity(tableName = AppDatabase.STORE_NEW)
class StoreNew(
    @PrimaryKey
    @SerializedName("id")
    var storeId: String,
    @SerializedName("name")
    var name: String,
    @SerializedName("phone1")
    var phoneNumber: String?,
    @SerializedName("mediaUrl")
    var mediaUrl: String?,
    @Embedded
    @SerializedName("address")
    var address: StoreAddress?,
    @SerializedName("workingHours")
    var workingHours: List<StoreTiming>?,
    @SerializedName("parameter")
    var parameters: List<StoreParameter>?,
    @SerializedName("eanCode")
    var eanCode: String?,
    var lastModified: Date = Date()
) : Parcelable {


    @Ignore
    var isEnabled: Boolean = false

    /**
     * storeId and name are read with !!, so a Parcel holding null in either slot throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else StoreAddress.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else {
            val list = ArrayList<StoreTiming>()
            // The count is read before the items, so a count of 3 reads three StoreTiming entries.
            repeat(parcel.readInt()) {
                list.add(StoreTiming.CREATOR.createFromParcel(parcel))
            }
            list
        },
        if (parcel.readInt() == 0) null else {
            val list = ArrayList<StoreParameter>()
            repeat(parcel.readInt()) {
                list.add(StoreParameter.CREATOR.createFromParcel(parcel))
            }
            list
        },
        parcel.readString(),
        parcel.readSerializable() as Date
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(storeId)
            writeString(name)
            writeString(phoneNumber)
            writeString(mediaUrl)
            // A 0 marks null and a 1 marks a value, matching the readInt() == 0 checks in the
            // Parcel constructor.
            if (address == null) writeInt(0) else {
                writeInt(1)
                address!!.writeToParcel(parcel, flags)
            }
            if (workingHours == null) writeInt(0) else {
                writeInt(1)
                writeInt(workingHours!!.size)
                workingHours!!.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
            if (parameters == null) writeInt(0) else {
                writeInt(1)
                writeInt(parameters!!.size)
                parameters!!.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
            writeString(eanCode)
            // The date is written with writeSerializable and cast back to Date when read.
            writeSerializable(lastModified)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StoreNew> {
        override fun createFromParcel(parcel: Parcel): StoreNew {
            return StoreNew(parcel)
        }

        override fun newArray(size: Int): Array<StoreNew?> {
            return arrayOfNulls(size)
        }
    }

}
