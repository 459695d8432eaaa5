/*
 * Carries one Algolia query suggestion, read from JSON by Gson and passed between Android
 * components as a Parcelable. All three fields are non-null strings, and they are written and read
 * back in the same fixed order.
 */
package sg.torrodex.app.common.data.dto.search

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AlgoliaSuggestionResponse(
    @SerializedName("objectID") val objectID: String,
    @SerializedName("query") val query: String,
    @SerializedName("popularity") val popularity: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(objectID)
            writeString(query)
            writeString(popularity)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlgoliaSuggestionResponse> {
        override fun createFromParcel(parcel: Parcel): AlgoliaSuggestionResponse {
            // Each !! throws if a parcel holds a null where the constructor needs a string, such
            // as a parcel written in a different field order.
            return AlgoliaSuggestionResponse(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AlgoliaSuggestionResponse?> {
            return arrayOfNulls(size)
        }
    }
}
