/*
 * Describes one product in a bundle, with its optional price, articles, images, rating, count,
 * stickers and link, and makes it Parcelable. writeToParcel and the Parcel constructor share one
 * field order. Nullable fields get a 0/1 presence flag, and lists add a size before their
 * elements. Nested objects are written through their own writeToParcel and read through their
 * CREATOR. isSelected is kept outside this format.
 */
package sg.torrodex.app.common.data.dto.bundle

import android.os.Parcel
import android.os.Parcelable
import sg.torrodex.app.common.data.StickerParcelable
import sg.torrodex.app.common.data.dto.ImageOrVideo
import sg.torrodex.app.common.data.dto.decashop.ArticleNew

class BundleProduct(
        val modelId: String,
        val price: BundlePrice?,
        val name: String?,
        val items: MutableList<ArticleNew>?,
        val images: MutableList<ImageOrVideo>,
        val rating: Double?,
        val count: Int?,
        val sticker:MutableList<StickerParcelable>?,
        val url:String?) : Parcelable {
    /**
     * Selection state is not written to the parcel, so it resets to null after unparceling or
     * deepClone. Null counts as selected: null and true both read as true and only false reads as
     * false, so the value read is never null.
     */
    var isSelected: Boolean? = null
        get() = field != false

    /**
     * Reads fields in writeToParcel order. modelId uses a non-null assertion, so a parcel that
     * stored null there throws here.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            if (parcel.readInt() == 0) null else BundlePrice.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            if (parcel.readInt() == 0) null else ArrayList<ArticleNew>().apply {
                (0 until parcel.readInt()).forEach {
                    add(ArticleNew.CREATOR.createFromParcel(parcel))
                }
            },
            ArrayList<ImageOrVideo>().apply {
                (0 until parcel.readInt()).forEach {
                    add(ImageOrVideo.CREATOR.createFromParcel(parcel))
                }
            },
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else ArrayList<StickerParcelable>().apply {
                (0 until parcel.readInt()).forEach {
                    add(StickerParcelable.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readString()) {
    }

    /**
     * After modelId, a null price writes only int 0, and name follows. Items holding two articles
     * write int 1, int 2 and then both articles. After the images, a rating of 4.0 writes int 1
     * and then 4.0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(modelId)
        if (price == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            price.writeToParcel(parcel, flags)
        }
        parcel.writeString(name)
        if (items == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            items.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        // No flag is written here, matching the constructor, which reads the image count directly.
        parcel.writeInt(images.size)
        images.forEach {
            it.writeToParcel(parcel, flags)
        }
        if (rating == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(rating)
        }
        if (count == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(count)
        }
        if (sticker == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(sticker.size)
            sticker.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        // url comes last, so it is the final string the constructor reads.
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BundleProduct> {
        override fun createFromParcel(parcel: Parcel): BundleProduct {
            return BundleProduct(parcel)
        }

        override fun newArray(size: Int): Array<BundleProduct?> {
            return arrayOfNulls(size)
        }
    }
}
