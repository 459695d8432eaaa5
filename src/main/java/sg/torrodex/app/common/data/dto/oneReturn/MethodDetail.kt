/*
 * Carries two optional lists, display names and contract data, and parcels them by hand.
 * writeToParcel and CREATOR.createFromParcel must stay in lockstep. Each list is written as a
 * presence flag, then a count, then each element through its own writeToParcel. The reader
 * consumes the same ints in the same order and hands each element to the DisplayName or
 * ContractData creator.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class MethodDetail(

    @SerializedName("display_names")
    val displayNames: List<DisplayName>?,
    @SerializedName("contract_data")
    val contractData: List<ContractData>?

) : Parcelable {
    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Flag 0 marks null. An empty list writes 1 then 0 and reads back as an empty list, not
        // null.
        if (displayNames == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(displayNames.size)
            displayNames.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        if (contractData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(contractData.size)
            contractData.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<MethodDetail> {
        override fun createFromParcel(parcel: Parcel): MethodDetail {
            // Any nonzero flag counts as present. For example, two display names and null contract
            // data are read as 1, 2, two entries, then 0, which gives a two-item list and null.
            val optionalFieldFlag = parcel.readInt()

            val displayName = if (optionalFieldFlag != 0) {
                val size = parcel.readInt()
                ArrayList<DisplayName>(size).apply {
                    for (i in 0 until size) {
                        add(DisplayName.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }

            val contractData: ArrayList<ContractData>?
            val optionalContractDataFieldFlag = parcel.readInt()
            contractData = if (optionalContractDataFieldFlag != 0) {
                val size = parcel.readInt()
                ArrayList<ContractData>(size).apply {
                    for (i in 0 until size) {
                        add(ContractData.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
            return MethodDetail(
                displayNames = displayName,
                contractData = contractData
            )
        }

        override fun newArray(size: Int): Array<MethodDetail?> {
            return arrayOfNulls(size)
        }
    }
}
