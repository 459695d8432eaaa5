/*
 * Holds a sticker's display data, which Gson fills from the serialized names. The stickerPriority
 * comparator sorts stickers by priority. Parceling carries only a marker int, so an object rebuilt
 * from a parcel has default field values.
 */
package sg.torrodex.app.common.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Comparator

class StickerParcelable() : Parcelable {

    @Expose
    @SerializedName("key")
    var key: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("stickerType")
    var stickerType: String? = null

    @Expose
    @SerializedName("priority")
    var priority: Int = 0

    @Expose
    @SerializedName("url")
    var url: String? = null

    @Expose
    @SerializedName("textColor")
    var textColor: String? = null

    @Expose
    @SerializedName("color")
    var color: String? = null

    @Expose
    @SerializedName("usePixelId")
    var isUsePixelId = false

    @Expose
    @SerializedName("stickerId")
    var stickerId: Int = 0

    /**
     * Returning 0 declares that the parcel contains no file descriptors.
     */
    override fun describeContents() = 0

    // Only a marker value is parceled; the fields are not written.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        /**
         * Sorts in ascending priority. For example, priorities 1 and 3 give -2, so the sticker
         * with priority 1 comes first.
         */
        var stickerPriority =
            Comparator<StickerParcelable> { stickerOne, stickerTwo ->
                stickerOne.priority - stickerTwo.priority
            }

        @JvmField
        val CREATOR: Parcelable.Creator<StickerParcelable> = Creator()
    }

    class Creator : Parcelable.Creator<StickerParcelable> {
        override fun createFromParcel(parcel: Parcel): StickerParcelable {
            // Reads the marker int that writeToParcel writes, so the parcel position stays in step
            // with what was written.
            parcel.readInt()
            return StickerParcelable()
        }

        /**
         * All slots start as null. The framework fills them as it reads elements.
         */
        override fun newArray(size: Int): Array<StickerParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
