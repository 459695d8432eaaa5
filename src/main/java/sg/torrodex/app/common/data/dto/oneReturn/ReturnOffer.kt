/*
 * Holds one return method a seller offers. Gson fills it from the snake_case JSON keys, and it can
 * be flattened into an Android Parcel to pass between components. writeToParcel writes the fields
 * in a fixed order, putting a 0/1 presence flag before each nullable nested object.
 * Creator.createFromParcel reads them back in exactly that order, so any change to one side must
 * be mirrored in the other. getContractData picks the contract data of the detail that matches the
 * offer's type.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import app.returns3.ReturnMethod2

class ReturnOffer(
    @SerializedName("return_method_id")
    val returnMethodId: String,
    @SerializedName("seller_id")
    val sellerId: String,
    val type: String,
    @SerializedName("processing_lead_time")
    val processingLeadTime: String?,
    @SerializedName("label_required")
    val labelRequired: Boolean,
    @SerializedName("label_sync")
    val labelSync: Boolean,
    @SerializedName("label_types")
    val labelTypes: List<String>,

    @SerializedName("return_address")
    val returnAddresses : List<ReturnAddress>?,
    @SerializedName("home_pickup_detail")
    val homePickupDetail: MethodDetail?,
    @SerializedName("pickup_deposit_detail")
    val pickupDepositDetail: MethodDetail?,
    @SerializedName("store_deposit_detail")
    val storeDepositDetail: MethodDetail?,
    @SerializedName("contact_center_detail")
    val contactCenterDetail: ContactCenterDetail?,
    @SerializedName("applicable_return_fee")
    val applicableReturnFee: ApplicableReturnFee?
) : Parcelable {
    /**
     * Only three of the detail fields are checked, and contactCenterDetail is never used. It
     * returns null when type matches none of them or the matching detail is null. For example, a
     * pickup-deposit type returns pickupDepositDetail's contractData even when homePickupDetail is
     * also set.
     */
    fun getContractData(): List<ContractData>? {
        return when (type) {
            ReturnMethod2.HomePickup.value -> {
                homePickupDetail?.contractData
            }
            ReturnMethod2.PickupDeposit.value -> {
                pickupDepositDetail?.contractData
            }
            ReturnMethod2.StoreDeposit.value -> {
                storeDepositDetail?.contractData
            }
            else -> {
                null
            }
        }
    }

    /**
     * Returning 0 declares that the parcelled content holds no special objects such as file
     * descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(returnMethodId)
        out.writeString(sellerId)
        out.writeString(type)
        out.writeString(processingLeadTime)
        // Booleans are written as the ints 1 or 0, and the reader treats any non-zero value as
        // true.
        out.writeInt(if (labelRequired) 1 else 0)
        out.writeInt(if (labelSync) 1 else 0)
        out.writeStringList(labelTypes)
        // A null list is written as a single 0. A non-null list is written as 1, then its size,
        // then each address. An empty list writes 1 and 0, so it comes back as an empty list
        // rather than null.
        if (returnAddresses == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(returnAddresses.size)
            returnAddresses.forEach { it.writeToParcel(out, flags) }
        }

        // Each remaining nullable object uses the same pattern: 0 alone for null, or 1 followed by
        // the object's own parcel data.
        if (homePickupDetail == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            homePickupDetail.writeToParcel(out, flags)
        }

        if (pickupDepositDetail == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            pickupDepositDetail.writeToParcel(out, flags)
        }

        if (storeDepositDetail == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            storeDepositDetail.writeToParcel(out, flags)
        }

        if (contactCenterDetail == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            contactCenterDetail.writeToParcel(out, flags)
        }

        if (applicableReturnFee == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            applicableReturnFee.writeToParcel(out, flags)
        }
    }

    class Creator : Parcelable.Creator<ReturnOffer> {
        override fun createFromParcel(parcel: Parcel): ReturnOffer {
            // The three required strings are asserted non-null. They are non-null in the
            // constructor, so a parcel written by writeToParcel always holds them here.
            val returnMethodId = parcel.readString()!!
            val sellerId = parcel.readString()!!
            val type = parcel.readString()!!
            val processingLeadTime = parcel.readString()
            val labelRequired = parcel.readInt() != 0
            val labelSync = parcel.readInt() != 0
            // This reads back the list written by writeStringList.
            val labelTypes = parcel.createStringArrayList()!!

            val returnAddresses =
                when (parcel.readInt()) {
                    0 -> null
                    else -> {
                        val size = parcel.readInt()
                        ArrayList<ReturnAddress>(size).apply {
                            repeat(size) {
                                add(ReturnAddress.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                }

            // The flags are read in the order they were written: home pickup, pickup deposit,
            // store deposit, contact center, then fee. Reordering them would hand one object's
            // bytes to another object's creator.
            val homePickupDetail =
                if (parcel.readInt() == 0) null
                else MethodDetail.CREATOR.createFromParcel(parcel)
            val pickupDepositDetail =
                if (parcel.readInt() == 0) null
                else MethodDetail.CREATOR.createFromParcel(parcel)
            val storeDepositDetail =
                if (parcel.readInt() == 0) null
                else MethodDetail.CREATOR.createFromParcel(parcel)
            val contactCenterDetail =
                if (parcel.readInt() == 0) null
                else ContactCenterDetail.CREATOR.createFromParcel(parcel)
            val applicableReturnFee =
                if (parcel.readInt() == 0) null
                else ApplicableReturnFee.CREATOR.createFromParcel(parcel)


            return ReturnOffer(
                returnMethodId,
                sellerId,
                type,
                processingLeadTime,
                labelRequired,
                labelSync,
                labelTypes,

                returnAddresses,
                homePickupDetail,
                pickupDepositDetail,
                storeDepositDetail,
                contactCenterDetail,
                applicableReturnFee
            )
        }

        /**
         * This returns an array of nulls of the requested size, as the Parcelable.Creator contract
         * expects.
         */
        override fun newArray(size: Int) = arrayOfNulls<ReturnOffer>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReturnOffer> = Creator()
    }
}
