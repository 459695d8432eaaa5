/*
 * Models one product search hit that is at once a Room entity in the ALGOLIA_SEARCH table and a
 * Gson-mapped response, with its Stock embedded under the stock_ column prefix. The constructor
 * properties carry the product data. The body properties hold extra values, most of them kept out
 * of Room by @Ignore. Parcelling covers only the twenty constructor properties: writeToParcel and
 * the CREATOR must read and write them in the same order, and each nullable list and the relevance
 * enum go behind a 0/1 presence flag.
 */
package sg.torrodex.app.common.data.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import app.util.appendSquareImageParams
import app.util.toLowerCaseLocale

import java.util.Date

import sg.torrodex.app.common.data.AppDatabase
import sg.torrodex.app.common.data.StickerParcelable
import sg.torrodex.app.common.data.dto.algolia.ModelData
import sg.torrodex.app.common.data.dto.search.SearchRelevance

/**
 * objectID is the primary key, so storing a second hit with the same objectID targets the same
 * row.
 */
@Entity(tableName = AppDatabase.ALGOLIA_SEARCH)
class AlgoliaSearchResponse(
    @PrimaryKey
    @field:Expose
    @field:SerializedName("objectID")
    var objectID: String,
    @field:Expose
    @field:SerializedName("name")
    var webLabel: String? = null,
    @field:Expose
    @field:SerializedName("modelId")
    var modelId: String? = null,
    @field:SerializedName("characteristicsToDisplay")
    var characteristics: List<Characteristics>? = null,
    @field:Expose
    @field:SerializedName("brand")
    var brand: String? = null,
    @field:SerializedName("designFor")
    var designFor: String? = null,
    @field:Expose
    @field:SerializedName("count")
    var reviewCount: Int = 0,
    @field:Expose
    @field:SerializedName("haveReview")
    var isHaveReview: Boolean = false,
    @field:Expose
    @field:SerializedName("price")
    var price: Double = 0.0,
    @field:Expose
    @field:SerializedName("priceBeforeDiscount")
    var priceBeforeDiscount: Double = 0.0,
    @field:Expose
    @field:SerializedName("percentage")
    var percentDiscount: Double = 0.0,
    @ColumnInfo(name = "stickers")
    @field:Expose
    @field:SerializedName("sticker")
    var sticker: List<StickerParcelable>? = null,
    @field:Expose
    @field:SerializedName("productNature")
    var productNature: String? = null,
    @field:Expose
    @field:SerializedName("rating")
    var rating: Float = 0f,
    @field:Expose
    @field:SerializedName("otherModels")
    var otherModels: List<ModelData>? = null,
    var queryId: String? = null,
    var relevance: SearchRelevance? = null,
    @Embedded(prefix = "stock_")
    @field:SerializedName("stock")
    var stock: Stock,
    var dateCreated: Date? = null,
    @field:Expose
    @field:SerializedName("currency")
    var currency: String? = null
) : Parcelable {

    // The getter passes the stored value through appendSquareImageParams on every read and returns
    // null when nothing is stored. Gson and Room work on the backing field, so the stored value is
    // left as it came.
    @field:Expose
    @field:SerializedName("smallUrl")
    var smallUrl: String? = null
        get() {
            return field?.appendSquareImageParams()
        }
    @Ignore
    var categoriesUrl: List<String>? = null
    @Ignore
    var color: String? = null
    @Ignore
    var size: List<String>? = null
    // This property has no @Ignore, so unlike its neighbours it is a Room column. Like every body
    // property it is not parcelled, and after unparcelling it goes back to its initializer.
    var totalQuantity: Int? = 0
    @Ignore
    var available: Boolean? = false
    @Ignore
    var partnerName: String? = ""
    @Ignore
    var shortname: String? = ""

    // Returns false only when the stock definition matches "Sold out" after both sides go through
    // the same toLowerCaseLocale conversion. A null definition makes the left side null, and
    // Kotlin's nullable equals then returns false, so the result is true. For example, "Sold out"
    // gives false, while "In stock" or null gives true.
    fun getHasStockToShowAddToCart(): Boolean {
        return !stock.definition?.toLowerCaseLocale()
            .equals("Sold out".toLowerCaseLocale())
    }

    // Only constructor properties are written here, so smallUrl, categoriesUrl, color, size,
    // totalQuantity, available, partnerName and shortname do not survive a round trip through a
    // Parcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(objectID)
        parcel.writeString(webLabel)
        parcel.writeString(modelId)
        // Nullable lists and the enum are written as a 0/1 presence flag followed by the content
        val characteristics = characteristics
        if (characteristics == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes after the presence flag so the reader knows how many items to rebuild.
            // A list of two writes 1, then 2, then both items, while null writes a single 0.
            parcel.writeInt(characteristics.size)
            for (item in characteristics) {
                item.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(brand)
        parcel.writeString(designFor)
        parcel.writeInt(reviewCount)
        parcel.writeInt(if (isHaveReview) 1 else 0)
        parcel.writeDouble(price)
        parcel.writeDouble(priceBeforeDiscount)
        parcel.writeDouble(percentDiscount)
        val sticker = sticker
        if (sticker == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sticker.size)
            for (item in sticker) {
                item.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(productNature)
        parcel.writeFloat(rating)
        val otherModels = otherModels
        if (otherModels == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(otherModels.size)
            for (item in otherModels) {
                item.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(queryId)
        val relevance = relevance
        if (relevance == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The enum travels by its constant name, so the reader's valueOf must find a constant
            // with exactly this name.
            parcel.writeString(relevance.name)
        }
        // stock is non-null, so it is written directly with no presence flag, and the reader calls
        // Stock.CREATOR right after the relevance block.
        stock.writeToParcel(parcel, flags)
        // The Date is written with Java serialization, and a null value comes back as null through
        // the cast on read.
        parcel.writeSerializable(dateCreated)
        parcel.writeString(currency)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlgoliaSearchResponse> =
            object : Parcelable.Creator<AlgoliaSearchResponse> {
                override fun createFromParcel(parcel: Parcel): AlgoliaSearchResponse {
                    // objectID is a non-null String when it is written, so the readString here
                    // gets a value back. The !! only throws if the Parcel was not written by
                    // writeToParcel above.
                    val objectID = parcel.readString()!!
                    val webLabel = parcel.readString()
                    val modelId = parcel.readString()
                    // Each flag and count must be read in exactly the place writeToParcel wrote
                    // it. Reading one int too many or too few shifts every later field.
                    val characteristics = if (parcel.readInt() == 0) {
                        null
                    } else {
                        val count = parcel.readInt()
                        val list = ArrayList<Characteristics>(count)
                        repeat(count) { list.add(Characteristics.CREATOR.createFromParcel(parcel)) }
                        list
                    }
                    val brand = parcel.readString()
                    val designFor = parcel.readString()
                    val reviewCount = parcel.readInt()
                    val isHaveReview = parcel.readInt() != 0
                    val price = parcel.readDouble()
                    val priceBeforeDiscount = parcel.readDouble()
                    val percentDiscount = parcel.readDouble()
                    val sticker = if (parcel.readInt() == 0) {
                        null
                    } else {
                        val count = parcel.readInt()
                        val list = ArrayList<StickerParcelable>(count)
                        repeat(count) { list.add(StickerParcelable.CREATOR.createFromParcel(parcel)) }
                        list
                    }
                    val productNature = parcel.readString()
                    val rating = parcel.readFloat()
                    val otherModels = if (parcel.readInt() == 0) {
                        null
                    } else {
                        val count = parcel.readInt()
                        val list = ArrayList<ModelData>(count)
                        repeat(count) { list.add(ModelData.CREATOR.createFromParcel(parcel)) }
                        list
                    }
                    val queryId = parcel.readString()
                    // valueOf throws IllegalArgumentException if the parcelled name matches no
                    // SearchRelevance constant.
                    val relevance =
                        if (parcel.readInt() == 0) null else SearchRelevance.valueOf(parcel.readString()!!)
                    val stock = Stock.CREATOR.createFromParcel(parcel)
                    val dateCreated = parcel.readSerializable() as Date?
                    val currency = parcel.readString()
                    // Arguments are passed by position, so their order has to follow the
                    // constructor's parameter order, not the order in which the values were read.
                    return AlgoliaSearchResponse(
                        objectID,
                        webLabel,
                        modelId,
                        characteristics,
                        brand,
                        designFor,
                        reviewCount,
                        isHaveReview,
                        price,
                        priceBeforeDiscount,
                        percentDiscount,
                        sticker,
                        productNature,
                        rating,
                        otherModels,
                        queryId,
                        relevance,
                        stock,
                        dateCreated,
                        currency
                    )
                }

                // Gives an array of nulls of the requested size, as the Creator contract requires.
                override fun newArray(size: Int): Array<AlgoliaSearchResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
