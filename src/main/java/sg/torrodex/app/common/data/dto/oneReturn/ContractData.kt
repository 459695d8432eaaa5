/*
 * Pairs a name with an optional required flag and makes the pair Parcelable so it can be passed
 * between Android components.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import android.os.Parcel
import android.os.Parcelable

class ContractData(
    val name: String?,
    val required: Boolean?
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // The Boolean? takes one or two ints: null writes 0, true writes 1, 1 and false writes 1,
        // 0. The reader maps any nonzero second int to true.
        if (required == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (required) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContractData> {
        override fun createFromParcel(parcel: Parcel): ContractData {
            return ContractData(parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<ContractData?> {
            return arrayOfNulls(size)
        }
    }
}
