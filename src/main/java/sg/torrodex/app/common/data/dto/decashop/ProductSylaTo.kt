/*
 * Carries an image URL, a video URL and a SylaToType through an Android Parcel. writeToParcel
 * writes the two strings and then the enum constant's name, and CREATOR reads them back in that
 * same order. The type argument is required in the constructor, while both URLs default to null.
 */
package sg.torrodex.app.common.data.dto.decashop

import android.os.Parcel
import android.os.Parcelable

class ProductSylaTo : Parcelable{
    var imageUrl : String?= null
    var videoUrl: String? = null
    var type: SylaToType

    constructor(imageUrl: String? = null,videoUrl: String?=null, type: SylaToType){
        this.imageUrl = imageUrl
        this.videoUrl = videoUrl
        this.type = type
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageUrl)
        dest.writeString(videoUrl)
        // The enum is stored by name, so renaming a SylaToType constant changes what is written
        // and read.
        dest.writeString(type.name)
    }

    companion object CREATOR : Parcelable.Creator<ProductSylaTo> {
        override fun createFromParcel(parcel: Parcel): ProductSylaTo {
            // Reads must follow writeToParcel's order; valueOf throws if the stored name matches
            // no SylaToType constant.
            return ProductSylaTo(
                parcel.readString(),
                parcel.readString(),
                SylaToType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ProductSylaTo?> {
            return arrayOfNulls(size)
        }
    }
}
