/*
 * Carries the price block of a cart line. Gson fills each field from the JSON key in its
 * annotation, and a field stays null when its key is absent. NewCartItem reads unitPrice, amount,
 * adjustmentAmount and sale to get its current price, discount and adjusted flag, so a null there
 * counts as 0.0 or false. Parcelling passes one marker int, so a recreated copy has every field
 * null.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NewCartPriceInfo(
    @SerializedName("sale_price") var salePrice: Double? = null,
    @SerializedName("sale_percentage") var salePercentage: Int? = null,
    @SerializedName("total_price") var totalPrice: Double? = null,
    @SerializedName("unit_price") var unitPrice: Double? = null,
    @SerializedName("sale") var sale: Boolean? = null,
    @SerializedName("adjustments") var adjustments: List<NewCartAdjustment>? = null,
    @SerializedName("adjustment_amount") var adjustmentAmount: Double? = null,
    @SerializedName("amount") var amount: Double? = null,
    @SerializedName("taxes") var taxes: List<NewCartPriceInfoTaxes>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    // Only a marker value is parcelled; the fields are not restored.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<NewCartPriceInfo> {
        override fun createFromParcel(parcel: Parcel): NewCartPriceInfo {
            parcel.readInt()
            // Returns a fresh instance whose fields are all null.
            return NewCartPriceInfo()
        }

        override fun newArray(size: Int): Array<NewCartPriceInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android finds the creator through this static field when it unparcels.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NewCartPriceInfo> = Creator()
    }
}
