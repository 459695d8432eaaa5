/*
 * Gson-mapped name with a list of filter strings, which can be sent through a Parcel and shown as
 * one comma-separated line.
 */
package sg.torrodex.app.common.data.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Characteristics(
    @SerializedName("name") var name: String?,
    @SerializedName("filters") var filters: MutableList<String>?
) : Parcelable {

    /**
     * Joins the filters with ", ": a null or empty list gives "", and ["Red", "Blue"] gives "Red,
     * Blue".
     */
    fun getFiltersValue(): String {
        var filterValues: String? = ""
        if (filters != null) {
            for (name in filters!!) {
                filterValues = if (filterValues!!.equals("", ignoreCase = true)) {
                    filterValues + name
                } else {
                    "$filterValues, $name"
                }
            }
        }
        return filterValues!!
    }

    /**
     * Writes name and then filters; createFromParcel reads them in this same order, so the two
     * must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(name)
        writeStringList(filters)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Characteristics> {
        override fun createFromParcel(parcel: Parcel): Characteristics = with(parcel) {
            Characteristics(parcel.readString(), parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<Characteristics?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Characteristics> = Creator()
    }
}
