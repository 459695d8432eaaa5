/*
 * Holds a titled, show-flagged list of recyclable bags that can be parsed from JSON with Gson and
 * passed between Android components through a hand-written Parcel layout. writeToParcel writes the
 * title, the flag, the bag count and then each bag, and Creator reads them back in exactly that
 * order, so both sides must change together.
 */
package sg.torrodex.app.common.data.dto.userCartObjects

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import kotlinx.parcelize.parcelableCreator

data class RecyclableBagContentful(
    val title: String,
    val shouldShow: Boolean,
    val bags: List<RecyclableBag>
): Parcelable {

    /**
     * Because this extension is declared inside the class, it can only be called where a
     * RecyclableBagContentful receiver is in scope.
     */
    fun String.toRecyclableBagModel(): RecyclableBagContentful = Gson().fromJson(this, RecyclableBagContentful::class.java)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // The Boolean is stored as 1 or 0, and the reader treats any non-zero value as true.
        parcel.writeInt(if (shouldShow) 1 else 0)
        // The count goes before the bags so the reader knows how many entries to read back.
        parcel.writeInt(bags.size)
        bags.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<RecyclableBagContentful> {
        override fun createFromParcel(parcel: Parcel): RecyclableBagContentful {
            val title = parcel.readString()!!
            val shouldShow = parcel.readInt() != 0
            val bagsSize = parcel.readInt()
            val bags = ArrayList<RecyclableBag>(bagsSize)
            for (i in 0 until bagsSize) {
                // Each bag is read with RecyclableBag's own creator, so its layout must match
                // RecyclableBag.writeToParcel.
                bags.add(parcelableCreator<RecyclableBag>().createFromParcel(parcel))
            }
            return RecyclableBagContentful(title, shouldShow, bags)
        }

        override fun newArray(size: Int): Array<RecyclableBagContentful?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecyclableBagContentful> = Creator()
    }
}
