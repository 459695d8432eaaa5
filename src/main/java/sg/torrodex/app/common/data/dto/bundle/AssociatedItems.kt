/*
 * Carries one item's catalogue data (identifiers, prices, discount, media, brand and variant
 * attributes) as a Parcelable so it can travel through an Android Parcel. writeToParcel emits the
 * fields in declaration order, and the Parcel constructor reads them back in that same order, so
 * the two must change together. Strings are written directly. Every other nullable field is
 * preceded by an int flag, 0 for null and 1 for present, and lists add their size before the
 * elements. The CREATOR companion is what the framework uses to rebuild instances.
 */
package sg.torrodex.app.common.data.dto.bundle

import android.os.Parcel
import android.os.Parcelable
import sg.torrodex.app.common.data.dto.ImageOrVideo
import sg.torrodex.app.common.data.dto.decashop.Brand

class AssociatedItems(
        val itemId: String? = null,
        val weight: Double? = null,
        val ean: String? = null,
        val unitValue: String? = null,
        val name: String? = null,
        val size: String? = null,
        val modelId: String? = null,
        val oldPrice: Double? = null,
        val isDiscount: Boolean? = null,
        val currentPrice: Double? = null,
        val currency: String? = null,
        val percentage: Double? = null,
        val images: MutableList<ImageOrVideo>? = null,
        val videos: MutableList<ImageOrVideo>?,
        val lifeStage: Int? = null,
        val desactivated: Boolean? = null,
        val brand: Brand? = null,
        val partnerName: String? = null,
        val skuId: String? = null,
        val originId: String? = null,
        val optionId: String? = null,
        var color : String? = null,
        var variant :String? = null,
        var hexaVariant: String? = null) : Parcelable {
    /**
     * Rebuilds an instance by reading values strictly in the order writeToParcel wrote them. Each
     * flag read decides whether the following value exists, so one skipped or extra read shifts
     * every later field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else ArrayList<ImageOrVideo>().apply {
                (0 until parcel.readInt()).forEach {
                    // Images and videos come back as ArrayList, with a count read before the
                    // elements. A flag of 1 with a count of 0 gives an empty list rather than
                    // null.
                    add(ImageOrVideo.CREATOR.createFromParcel(parcel))
                }
            }, if (parcel.readInt() == 0) null else ArrayList<ImageOrVideo>().apply {
        (0 until parcel.readInt()).forEach {
            add(ImageOrVideo.CREATOR.createFromParcel(parcel))
        }
    },
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else Brand.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * Serialises fields in constructor-argument order. For example, a weight of 2.5 writes int 1
     * then double 2.5, while a null weight writes only int 0, so the reader knows to skip the
     * double.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemId)
        if (weight == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(weight)
        }
        parcel.writeString(ean)
        parcel.writeString(unitValue)
        parcel.writeString(name)
        parcel.writeString(size)
        parcel.writeString(modelId)
        if (oldPrice == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(oldPrice)
        }
        if (isDiscount == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // Booleans are stored as an int after the presence flag. A true isDiscount writes 1, 1
            // and a false one writes 1, 0, which keeps false distinct from null.
            parcel.writeInt(if (isDiscount == true) 1 else 0)
        }
        if (currentPrice == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(currentPrice)
        }
        parcel.writeString(currency)
        if (percentage == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(percentage)
        }
        if (images == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The size is written before the elements so the constructor knows how many
            // ImageOrVideo entries to read.
            parcel.writeInt(images.size)
            images.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (videos == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(videos.size)
            videos.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (lifeStage == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(lifeStage)
        }
        if (desactivated == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (desactivated == true) 1 else 0)
        }
        if (brand == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // Brand writes its own fields inline after the flag, and the constructor hands the
            // parcel to Brand.CREATOR at the same point.
            brand.writeToParcel(parcel, flags)
        }
        parcel.writeString(partnerName)
        parcel.writeString(skuId)
        parcel.writeString(originId)
        parcel.writeString(optionId)
        // color, variant and hexaVariant are var but are still written here, so changes made
        // before parceling survive.
        parcel.writeString(color)
        parcel.writeString(variant)
        parcel.writeString(hexaVariant)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AssociatedItems> {
        override fun createFromParcel(parcel: Parcel): AssociatedItems {
            return AssociatedItems(parcel)
        }

        override fun newArray(size: Int): Array<AssociatedItems?> {
            return arrayOfNulls(size)
        }
    }
}
