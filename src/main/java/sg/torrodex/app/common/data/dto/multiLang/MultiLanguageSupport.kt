/*
 * Holds two optional lists, remote config keys and country entries, which Gson fills from the
 * common_keys and country_list JSON fields. It also flattens them into an Android Parcel and
 * rebuilds them from one. Each list is written as a presence flag, then its size, then each
 * element's own parcel form. The creator reads that same sequence in the same order, so
 * writeToParcel and createFromParcel must change together.
 */
package sg.torrodex.app.common.data.dto.multiLang

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MultiLanguageSupport(
    @SerializedName("common_keys")
    @Expose
    val commonKeys: List<RemoteConfigKey>? = null,
    @SerializedName("country_list")
    @Expose
    val countryList: List<CountryData>? = null,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list writes only flag 0 and comes back as null. An empty list writes 1, then size
        // 0, and comes back as an empty list.
        if (commonKeys != null) {
            parcel.writeInt(1)
            parcel.writeInt(commonKeys.size)
            commonKeys.forEach {
                it.writeToParcel(parcel, flags)
            }
        } else {
            parcel.writeInt(0)
        }

        if (countryList != null) {
            parcel.writeInt(1)
            parcel.writeInt(countryList.size)
            countryList.forEach {
                it.writeToParcel(parcel, flags)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MultiLanguageSupport> {
            override fun createFromParcel(parcel: Parcel): MultiLanguageSupport {
                return MultiLanguageSupport(
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        val commonKeys = arrayListOf<RemoteConfigKey>()
                        var ctr = parcel.readInt()
                        // The count runs down to zero, so a size of zero adds nothing and yields
                        // an empty list.
                        while (ctr > 0) {
                            commonKeys.add(
                                RemoteConfigKey.CREATOR.createFromParcel(parcel)
                            )
                            ctr--
                        }
                        commonKeys
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        val countryList = arrayListOf<CountryData>()
                        var ctr = parcel.readInt()
                        while (ctr > 0) {
                            countryList.add(
                                CountryData.CREATOR.createFromParcel(parcel)
                            )
                            ctr--
                        }
                        countryList
                    }
                )

            }

            override fun newArray(size: Int): Array<MultiLanguageSupport?> {
                return arrayOfNulls(size)
            }
        }
    }
}
