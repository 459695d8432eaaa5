/*
 * Gson fills one NewCheckoutLinksUrl per named checkout action from the JSON keys below, and
 * NewCheckoutResponse and NewScenarioResponse reach it through their "_links" field. Parcelling
 * writes and reads a single int, so an instance rebuilt from a Parcel has every link null.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class NewCheckoutLinks : Parcelable {
    @SerializedName("update_location_context")
    var updateLocationContext: NewCheckoutLinksUrl? = null

    @SerializedName("scenarios_submit")
    var scenariosSubmit: NewCheckoutLinksUrl? = null

    @SerializedName("scenarios_search")
    var scenariosSearch: NewCheckoutLinksUrl? = null

    @SerializedName("scenarios_search_pickup")
    var scenariosSearchPickup: NewCheckoutLinksUrl? = null

    @SerializedName("scenarios_select_pickup")
    var scenariosSelectPickup: NewCheckoutLinksUrl? = null

    override fun describeContents() = 0

    // Only a marker is parcelled; the properties are not carried over.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class Creator : Parcelable.Creator<NewCheckoutLinks> {
        override fun createFromParcel(parcel: Parcel): NewCheckoutLinks {
            // Reads the marker so the parcel's position moves past exactly what writeToParcel
            // wrote, which keeps later reads in step.
            parcel.readInt()
            return NewCheckoutLinks()
        }

        override fun newArray(size: Int): Array<NewCheckoutLinks?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes this as the static CREATOR field that Android looks up when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NewCheckoutLinks> = Creator()
    }
}
