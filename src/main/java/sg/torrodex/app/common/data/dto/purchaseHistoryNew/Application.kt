/*
 * Holds a reference and type code for an application entry in purchase history, filled by Gson and
 * parcelled as two strings.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Application(
        @SerializedName("reference")
        val reference: String? = null,
        @SerializedName("type_code")
        val typeCode: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(reference)
            writeString(typeCode)
        }
    }

    class Creator : Parcelable.Creator<Application> {
        /**
         * Reads reference then typeCode, the order writeToParcel writes them. Swapping either side
         * would exchange the two values.
         */
        override fun createFromParcel(source: Parcel): Application = Application(
                source.readString(),
                source.readString()
        )

        override fun newArray(size: Int): Array<Application?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Application> = Creator()
    }
}
