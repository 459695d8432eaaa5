package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Objects

/**
 * Equality and hashing use only name. modifiedName, isEnabled and isSelected never affect set or
 * map lookups.
 */
class FacetName(
    @field:SerializedName("value") val name: String,
    @field:SerializedName("filterType") var modifiedName: String?
    ) : Parcelable,Serializable, Comparable<FacetName> {
    var isEnabled: Boolean = false
    var isSelected: Boolean = false
    /**
     * This copies isEnabled, but the copy always starts unselected.
     */
    constructor(f: FacetName) : this(f.name, f.modifiedName) {
        isEnabled = f.isEnabled
        isSelected = false
    }

    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other == null) false else if (javaClass != other.javaClass) false else name == (other as FacetName).name
    }

    override fun hashCode(): Int {
        return Objects.hash(name)
    }

    /**
     * Ordering ignores case while equals does not, so "Run" and "run" compare as 0 yet are not
     * equal.
     */
    override fun compareTo(other: FacetName): Int {
        // Ignore case for sorting
        return name.compareTo(other.name, ignoreCase = true)
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by the Parcelable.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     * May be 0 or [.PARCELABLE_WRITE_RETURN_VALUE].
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only name and modifiedName are written, in this order. isEnabled and isSelected come
        // back false after unparcelling.
        dest.writeString(name)
        dest.writeString(modifiedName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FacetName> = object : Parcelable.Creator<FacetName> {
            /**
             * Create a new instance of the Parcelable class, instantiating it
             * from the given Parcel whose data had previously been written by
             * [Parcelable.writeToParcel].
             *
             * @param in The Parcel to read the object's data from.
             */
            override fun createFromParcel(`in`: Parcel): FacetName {
                // The reads must match the write order. The !! throws if name was not written.
                return FacetName(`in`.readString()!!, `in`.readString())
            }

            /**
             * Create a new array of the Parcelable class.
             *
             * @param size Size of the array.
             * @return Returns an array of the Parcelable class, with every entry
             * initialized to null.
             */
            override fun newArray(size: Int): Array<FacetName?> {
                return arrayOfNulls(size)
            }
        }
    }


}
