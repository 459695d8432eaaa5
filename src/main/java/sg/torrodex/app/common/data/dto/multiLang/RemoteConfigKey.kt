/*
 * Carries type, key and value strings that Gson fills from JSON, and parcels them as three
 * strings. MultiLanguageSupport calls both parcel methods for each element of its commonKeys list.
 */
package sg.torrodex.app.common.data.dto.multiLang

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RemoteConfigKey(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("key")
    val key: String? = null,
    @SerializedName("value")
    val value: String? = null,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order type, key, value must match the three readString calls in createFromParcel, or
        // fields would come back swapped.
        parcel.writeString(type)
        parcel.writeString(key)
        parcel.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RemoteConfigKey> {
            override fun createFromParcel(parcel: Parcel): RemoteConfigKey {
                return RemoteConfigKey(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<RemoteConfigKey?> {
                return arrayOfNulls(size)
            }
        }
    }
}
