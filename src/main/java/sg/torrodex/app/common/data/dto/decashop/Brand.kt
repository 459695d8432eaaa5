/*
 * Carries a brand's id and name from JSON and across a Parcel, writing and reading the two strings
 * in the same order.
 */
package sg.torrodex.app.common.data.dto.decashop

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Brand(@field:[Expose SerializedName("brandId")] private val brandId: String?, @field:[Expose SerializedName("name")] val brandName: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(brandId)
        dest.writeString(brandName)
    }

    companion object CREATOR : Parcelable.Creator<Brand> {
        /**
         * Reads brandId, then brandName, matching writeToParcel; either one may come back null.
         */
        override fun createFromParcel(parcel: Parcel): Brand {
            return Brand(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Brand?> {
            return arrayOfNulls(size)
        }
    }
}
