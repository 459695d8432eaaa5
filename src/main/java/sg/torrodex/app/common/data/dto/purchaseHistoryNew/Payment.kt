/*
 * Models a payment record read from JSON and parcels it field by field so it can be passed between
 * Android components. writeToParcel and createFromParcel share one layout: nullable objects and
 * numbers get a 0/1 presence int before their data, lists get the presence int, then a size, then
 * each element, and strings go straight through writeString. Both methods walk the fields in
 * constructor order, so adding or moving a field means changing both in step.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Payment(
    @SerializedName("additional_attributes")
    val additionalAttributes: PaymentAdditionalAttributes? = null,
    @SerializedName("amount")
    val amount: Double? = null,
    @SerializedName("cancellations")
    val cancellations: List<TempModel>? = null,
    @SerializedName("capture")
    val capture: Capture? = null,
    @SerializedName("creation_date_time")
    val creationDateTime: String? = null,
    @SerializedName("method_reference")
    val methodReference: String? = null,
    @SerializedName("reference")
    val reference: String? = null,
    @SerializedName("refunds")
    val refunds: List<TempModel>? = null,
    @SerializedName("service_provider")
    val serviceProvider: ServiceProvider? = null,
    @SerializedName("transactions")
    val transactions: List<Transaction>? = null,
    @SerializedName("update_date_time")
    val updateDateTime: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Payment> {
        override fun createFromParcel(parcel: Parcel): Payment {
            // Kotlin evaluates arguments left to right, so the reads happen in the same order
            // writeToParcel wrote them; a 0 flag yields null and reads no further data for that
            // field.
            return Payment(
                if (parcel.readInt() == 0) null else PaymentAdditionalAttributes.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else mutableListOf<TempModel>().apply {
                    // The count read here is the size written after the presence flag, so an empty
                    // list comes back as an empty list, not null.
                    repeat(parcel.readInt()) {
                        add(TempModel.createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else Capture.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else mutableListOf<TempModel>().apply {
                    repeat(parcel.readInt()) {
                        add(TempModel.createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else ServiceProvider.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else mutableListOf<Transaction>().apply {
                    repeat(parcel.readInt()) {
                        add(Transaction.createFromParcel(parcel))
                    }
                },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Payment?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Inside with, the nested object is the innermost receiver, so writeToParcel here calls
        // the attribute's own method rather than recursing into Payment's.
        with(additionalAttributes) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                writeToParcel(parcel, flags)
            }
        }

        // For example, an amount of 12.5 writes 1 and then 12.5, while a null amount writes only
        // 0.
        with(amount) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(this)
            }
        }

        // A list of two cancellations writes 1, then 2, then each item's own data, and the reader
        // loops by that count.
        with(cancellations) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(size)

                forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }

        with(capture) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                writeToParcel(parcel, flags)
            }
        }

        // These three strings and updateDateTime carry no presence flag because writeString
        // already encodes null.
        parcel.writeString(creationDateTime)
        parcel.writeString(methodReference)
        parcel.writeString(reference)

        with(refunds) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(size)

                forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }

        with(serviceProvider) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                writeToParcel(parcel, flags)
            }
        }

        // Transactions use the same flag, size and items layout and are read back through
        // Transaction.createFromParcel.
        with(transactions) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(size)

                forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }

        parcel.writeString(updateDateTime)
    }

}
