/*
 * Gson model of an alternative product model with its color, sticker and image url. It implements
 * Parcelable by writing only a single int. The Creator reads that int back and returns a new
 * ModelData with default field values.
 */
package sg.torrodex.app.common.data.dto.algolia

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import sg.torrodex.app.common.data.StickerParcelable

class ModelData : Parcelable {
    @Expose
    @SerializedName("modelId")
    var modelId: String? = null

    @Expose
    @SerializedName("color")
    var modelColor: String? = null

    @Expose
    @SerializedName("sticker")
    var sticker: StickerParcelable? = null

    @Expose
    @SerializedName("url")
    var smallUrl: String? = null

    /**
     * Carries no Gson annotation, so it is not tied to any JSON key.
     */
    var colorIndex: Int = 0

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class Creator: Parcelable.Creator<ModelData>{
        override fun createFromParcel(parcel: Parcel): ModelData {
            val mData = ModelData()
            // This read must mirror the single writeInt so the parcel's read position stays
            // aligned for later data.
            parcel.readInt()
            return mData
        }

        override fun newArray(size: Int) = arrayOfNulls<ModelData?>(size)
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<ModelData> = Creator()

    }

}
