/*
 * Holds one language entry, parsed by Gson and parcelled by hand so it can travel inside
 * CountryData's languages list. writeToParcel and the Parcel constructor must keep the same order:
 * two strings, then the flagged isCheck.
 */
package sg.torrodex.app.common.data.dto.multiLang

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LanguageData(
    @Expose @field:SerializedName("language_code") val languageCode: String? = null,
    @Expose @field:SerializedName("language_name") val languageName: String? = null,
    @Expose @field:SerializedName("is_check") val isCheck: Boolean? = null
) : Parcelable {
    // isCheck is preceded by a presence flag: 0 = null, 1 = present
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(languageCode)
        parcel.writeString(languageName)
        // Null writes a single 0, true writes 1, 1 and false writes 1, 0, so the record is one int
        // shorter when isCheck is null.
        if (isCheck == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isCheck) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LanguageData> {
        override fun createFromParcel(parcel: Parcel): LanguageData {
            return LanguageData(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for Android to fill.
         */
        override fun newArray(size: Int): Array<LanguageData?> {
            return arrayOfNulls(size)
        }
    }
}
