/*
 * Parcelable review submission that carries the note, text, reviewer details and offer identifiers
 * between Android components. writeToParcel and the private Parcel constructor must keep the same
 * field order and encoding, because the reader consumes values strictly in sequence; moving or
 * adding a field in one without the other shifts every later read. offerType and source fall back
 * to fixed defaults when the caller omits them.
 */
package sg.torrodex.app.common.data.dto.reviews

import android.os.Parcel
import android.os.Parcelable

class ProductReviewRequest(
    val note: Int?,
    val title: String?,
    val body: String?,
    val usedSince: String?,
    val recommended: Boolean?,
    var email:String?=null,
    var firstname:String?=null,
    var lastname:String?=null,
    var gender:Int?=null,
    var rangeAge:String?=null,
    var rules:Boolean?=null,

    val offerReference:String?,
    val offerType:String="product",
    val source:String="dktin"
) : Parcelable {
    /**
     * This mirrors writeToParcel: for each nullable Int or Boolean, a flag of 0 means null, and
     * otherwise the next int holds the value. For example, note = 4 is written as 1, 4 and read
     * back as 4, and recommended = false is written as 1, 0 and read back as false.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readInt() != 0
        },
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!
    )


    companion object {
        // @JvmField exposes CREATOR as a static field, which the Android framework looks up by
        // name to recreate the object.
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductReviewRequest> {
            override fun createFromParcel(parcel: Parcel): ProductReviewRequest {
                return ProductReviewRequest(parcel)
            }

            override fun newArray(size: Int): Array<ProductReviewRequest?> {
                return arrayOfNulls(size)
            }
        }
    }



    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are written as a presence flag followed by the value
        if (note == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(note)
        }
        parcel.writeString(title)
        parcel.writeString(body)
        parcel.writeString(usedSince)
        if (recommended == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (recommended) 1 else 0)
        }
        parcel.writeString(email)
        parcel.writeString(firstname)
        parcel.writeString(lastname)
        // gender is copied into a local because it is a var; the smart cast to Int is allowed only
        // on a stable local value.
        val gender = this.gender
        if (gender == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(gender)
        }
        parcel.writeString(rangeAge)
        val rules = this.rules
        if (rules == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (rules) 1 else 0)
        }
        parcel.writeString(offerReference)
        parcel.writeString(offerType)
        parcel.writeString(source)
    }
}
