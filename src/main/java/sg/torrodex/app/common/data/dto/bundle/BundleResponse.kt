/*
 * Wraps one bundle result (id, total price, scores and its list of products) as a Parcelable,
 * nesting BundlePrice and BundleProduct through their own parcel code. The companion also offers
 * deepClone, which copies any Parcelable by writing it into a Parcel and reading it back.
 */
package sg.torrodex.app.common.data.dto.bundle

import android.os.Parcel
import android.os.Parcelable

class BundleResponse(
        val bundleId: Int,
        val totalPrice: BundlePrice,
        val bundleScore: Double,
        val lift: Double,
        val support: Double, val discountPercentage: Double, var modelSimilarProducts: MutableList<BundleProduct>) : Parcelable {
    /**
     * totalPrice is non-null, so it is read inline with no flag, right after bundleId and before
     * the four doubles.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            BundlePrice.CREATOR.createFromParcel(parcel),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            ArrayList<BundleProduct>().apply {
                (0 until parcel.readInt()).forEach {
                    add(BundleProduct.CREATOR.createFromParcel(parcel))
                }
            }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(bundleId)
        totalPrice.writeToParcel(parcel, flags)
        parcel.writeDouble(bundleScore)
        parcel.writeDouble(lift)
        parcel.writeDouble(support)
        parcel.writeDouble(discountPercentage)
        parcel.writeInt(modelSimilarProducts.size)
        modelSimilarProducts.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BundleResponse> {
        override fun createFromParcel(parcel: Parcel): BundleResponse {
            return BundleResponse(parcel)
        }

        override fun newArray(size: Int): Array<BundleResponse?> {
            return arrayOfNulls(size)
        }

        /**
         * Returns a separate instance made by a round trip through a fresh Parcel. State that the
         * object's writeToParcel does not write takes its default in the copy. The result is null
         * if readParcelable yields null.
         */
        fun <T : Parcelable> deepClone(objectToClone: T): T? {
            var clonedObject: T?
            var parcel: Parcel? = null
            try {
                parcel = Parcel.obtain()
                parcel.writeParcelable(objectToClone, 0)
                // Rewinding to position 0 is needed before reading, since writing left the
                // position at the end of the data.
                parcel.setDataPosition(0)
                clonedObject = parcel.readParcelable(objectToClone.javaClass.classLoader)
            } catch (e: Throwable) {
                throw e
            } finally {
                // Recycling in finally returns the parcel to the pool whether the copy succeeds or
                // throws.
                parcel?.recycle()
            }
            return clonedObject
        }
    }
}
