/*
 * Carries one category hit from an Algolia search, read from JSON by Gson and passed between
 * Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must use the same
 * order for the seven strings, because a parcel stores values by position, not by name.
 */
package sg.torrodex.app.common.data.dto.search

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AlgoliaCategoryResponse(
    @SerializedName("objectID") val objectID: String,
    @SerializedName("name") val name: String?,
    @SerializedName("id") val id: String,
    @SerializedName("contextImage") val contextImage: String?,
    @SerializedName("shortName") val shortName: String,
    @SerializedName("url") val url: String,
    @SerializedName("in") val inSearchable: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(objectID)
            writeString(name)
            writeString(id)
            writeString(contextImage)
            writeString(shortName)
            writeString(url)
            writeString(inSearchable)
        }
    }

    /**
     * Returning 0 declares that the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android reads to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<AlgoliaCategoryResponse> {
        override fun createFromParcel(parcel: Parcel): AlgoliaCategoryResponse {
            // Reads follow the write order; !! makes a null read throw for objectID, id, shortName
            // and url, while name, contextImage and inSearchable may come back null.
            return AlgoliaCategoryResponse(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<AlgoliaCategoryResponse?> {
            return arrayOfNulls(size)
        }
    }
}
