/*
 * Reference to an image or video that is passed between Android components as a Parcelable;
 * writeToParcel and createFromParcel must keep the same field order of itemId, url, type and
 * language.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ImageOrVideo(
        @field:Expose @field:SerializedName("itemId") var itemId: String?,
        @field:Expose @field:SerializedName("url") var url: String,
        @field:Expose @field:SerializedName("type") var type: String?,
        @field:Expose @field:SerializedName("language") var language: String?) : Parcelable {
    override fun describeContents(): Int {
        // Returning 0 marks the parcel as holding no special contents such as file descriptors.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(itemId)
        dest.writeString(url)
        dest.writeString(type)
        dest.writeString(language)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageOrVideo> = object : Parcelable.Creator<ImageOrVideo> {
            override fun createFromParcel(source: Parcel): ImageOrVideo {
                return ImageOrVideo(
                        source.readString(),
                        source.readString()!!,
                        source.readString(),
                        source.readString())
            }

            override fun newArray(size: Int): Array<ImageOrVideo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
