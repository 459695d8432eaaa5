/*
 * Models a user address as a Room table row and a Gson-mapped object, and also implements
 * Parcelable by hand. The display properties build text from addressLines when present, otherwise
 * from street, complement and locality, then add the postal code. getPropertyByKey maps the FIELD_
 * key strings to top-level values or to fields of the nested AdditionalData. writeToParcel and
 * Creator.createFromParcel must read and write the same fields in the same order, with the same
 * null-flag ints, or every later field is read from the wrong position.
 */
package sg.torrodex.app.common.data.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import app.util.TextFormatter
import sg.torrodex.app.common.data.AppDatabase

/**
 * Store data address
 */
@Entity(tableName = AppDatabase.USER_ADDRESS)
data class UserAddress(

    @PrimaryKey(autoGenerate = true)
    var localId: Long = 0,

    /**
     * first name
     */
    @SerializedName("firstname")
    var firstName: String?  = null,

    /**
     * surname
     */
    @SerializedName("lastname")
    var surname: String?  = null,

    /**
     * alias of address.
     */
    @SerializedName("title")
    var alias: String?  = null,

    @SerializedName(value = "postal_code")
    var postalCode: String?  = null,

    /**
     * phone number of address owner
     */
    @SerializedName(value = "phone_number")
    var phoneNumber: String?  = null,

    /**
     * street information.
     */
    @SerializedName("street")
    var street: String?  = null,

    /**
     * extra information.
     */
    @SerializedName(value = "complement")
    var complement: String?  = null,

    @SerializedName(value = "additional_data")
    var additionalData: AdditionalData?  = null,

    /**
     * city information
     */
    @SerializedName(value = "locality")
    var locality: String?  = null,

    /**
     * remote addressId
     */
    @SerializedName(value = "id")
    var addressId: String? = null,

    /**
     * determine the whether the address is favorite
     */
    @ColumnInfo(name = "isFavorite")
    @SerializedName(value = "is_favorite")
    var favorite: Boolean?  = null,

    /**
     * type of user address
     */
    @SerializedName(value = "type")
    var type: String? = null,

    @SerializedName(value = "accuracy")
    var accuracy: String? = null,

    @SerializedName(value = "country_code")
    var countryCode: String? = null,

    @SerializedName(value = "administrative_divisions")
    var administrativeDivisions: Map<String, String>? = null,

    var addressLines: List<String>? = null
) : Parcelable {

    /**
     * Joins the address lines if present, otherwise the non-blank street, complement and locality.
     */
    private fun getStreetComplementLocalityString(separator: CharSequence): String {
        // A non-null addressLines list takes precedence and is joined as is. An empty list gives
        // "" even when street is set, and blank entries are kept.
        val lines = addressLines
        if (lines != null) {
            return lines.joinToString(separator)
        }
        // The fallback skips null or blank parts. For example, street "1 Main St", complement " "
        // and locality "Town" joined with ", " give "1 Main St, Town".
        val list = ArrayList<String>()
        val currentStreet = street
        if (!currentStreet.isNullOrBlank()) {
            list.add(currentStreet)
        }
        val currentComplement = complement
        if (!currentComplement.isNullOrBlank()) {
            list.add(currentComplement)
        }
        val currentLocality = locality
        if (!currentLocality.isNullOrBlank()) {
            list.add(currentLocality)
        }
        return list.joinToString(separator)
    }

    /**
     * Produces two lines: the formatted name, a newline, then the address parts followed by the
     * postal code.
     */
    val fullAddress: String get() {
        val builder = StringBuilder()
        // First name and surname are joined with a space, passed through TextFormatter.cleanText,
        // then formatDisplayName. The newline after them is always added, even when no address
        // part follows.
        builder.append(TextFormatter.formatDisplayName(TextFormatter.cleanText("$firstName $surname")))
        builder.append("\n")
        val streetComplementLocalityString = getStreetComplementLocalityString(", ")
        if (streetComplementLocalityString.isNotBlank()) {
            builder.append(streetComplementLocalityString)
        }
        // The postal code follows after a space. For example, "Ann Lee\n1 Main St, Town 12345". If
        // the address part is blank, the second line starts with that space.
        val currentPostalCode = postalCode
        if (!currentPostalCode.isNullOrBlank()) {
            builder.append(" $currentPostalCode")
        }
        return builder.toString()
    }

    /**
     * Same parts as fullAddress but without the name, and joined with single spaces. For example,
     * "1 Main St Town 12345". With only a postal code the result is " 12345", with a leading
     * space.
     */
    val fullAddressWithoutName: String get() {
        val streetComplementLocalityString = getStreetComplementLocalityString(" ")
        val currentPostalCode = postalCode
        return if (!currentPostalCode.isNullOrBlank()) {
            "$streetComplementLocalityString $currentPostalCode"
        } else {
            streetComplementLocalityString
        }
    }

    /**
     * Top-level keys equal the fields' serialized names. Nested keys read from additionalData and
     * give null when it is absent. Unknown keys, and fields with no constant such as addressId,
     * type, accuracy, administrativeDivisions and addressLines, return null.
     */
    fun getPropertyByKey(key: String): Any? = when (key) {
        FIELD_FIRST_NAME -> firstName
        FIELD_LAST_NAME -> surname
        FIELD_POSTAL_CODE -> postalCode
        FIELD_TITLE -> alias
        FIELD_PHONE_NUMBER -> phoneNumber
        FIELD_STREET -> street
        FIELD_COMPLEMENT -> complement
        FIELD_LOCALITY -> locality
        FIELD_IS_FAVORITE -> favorite
        FIELD_COUNTRY_CODE -> countryCode
        FIELD_STREET_NUMBER -> additionalData?.streetNumber
        FIELD_ADDITIONAL_NUMBER -> additionalData?.additionalNumber
        FIELD_DISTRICT -> additionalData?.district
        FIELD_FLAT -> additionalData?.flat
        FIELD_LINE_3 -> additionalData?.line3
        FIELD_BLOCK -> additionalData?.block
        FIELD_HOUSE -> additionalData?.house
        FIELD_PROVINCE -> additionalData?.province
        FIELD_CITY -> additionalData?.city
        FIELD_BUILDING -> additionalData?.building
        FIELD_ADDITIONAL_DATA -> additionalData?.additionalData
        FIELD_ADDITIONAL_POSTAL_CODE -> additionalData?.additionalPostalCode
        else -> null
    }

    /**
     * Returns 0 because the object writes no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(localId)
        dest.writeString(firstName)
        dest.writeString(surname)
        dest.writeString(alias)
        dest.writeString(postalCode)
        dest.writeString(phoneNumber)
        dest.writeString(street)
        dest.writeString(complement)

        // A 0/1 presence flag comes before the nested object. Creator reads this flag and calls
        // AdditionalData.CREATOR only when it is non-zero.
        dest.writeInt(if (additionalData == null) 0 else 1)
        additionalData?.writeToParcel(dest, flags)

        dest.writeString(locality)
        dest.writeString(addressId)

        // Nullable Boolean takes two ints: a presence flag, then the value only when present. This
        // way null, false and true each come back as themselves.
        dest.writeInt(if (favorite == null) 0 else 1)
        if (favorite != null) {
            dest.writeInt(if (favorite!!) 1 else 0)
        }

        dest.writeString(type)
        dest.writeString(accuracy)
        dest.writeString(countryCode)

        // The map is written as a presence flag, its size, then key and value pairs in iteration
        // order.
        dest.writeInt(if (administrativeDivisions == null) 0 else 1)
        if (administrativeDivisions != null) {
            dest.writeInt(administrativeDivisions!!.size)
            for ((key, value) in administrativeDivisions!!) {
                dest.writeString(key)
                dest.writeString(value)
            }
        }

        // writeStringList accepts a null list, and createStringArrayList reads it back in Creator.
        dest.writeStringList(addressLines)
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must take the same
     * position in both methods.
     */
    class Creator : Parcelable.Creator<UserAddress> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): UserAddress {
            val localId = source.readLong()
            val firstName = source.readString()
            val lastName = source.readString()
            val title = source.readString()
            val postalCode = source.readString()
            val phoneNumber = source.readString()
            val street = source.readString()
            val complement = source.readString()
            val additionalData =
                if (source.readInt() == 0) null else AdditionalData.CREATOR.createFromParcel(
                    source
                )
            val locality = source.readString()
            val addressId = source.readString()
            val isFavNull = source.readInt()
            // A zero flag means null, so no second int is read. Otherwise any non-zero value
            // becomes true.
            val isFav = if (isFavNull == 0) null else source.readInt() != 0
            val type = source.readString()
            val accuracy = source.readString()
            val countryCode = source.readString()
            // Keys and values are typed nullable because readString can return null. The map is
            // cast to Map<String, String>? unchecked when the object is built.
            var administrativeDivisions: MutableMap<String?, String?>? = null
            if (source.readInt() != 0) {
                val len = source.readInt()
                // LinkedHashMap keeps the written pair order, so iteration order survives the
                // round trip.
                administrativeDivisions = LinkedHashMap(len)
                var i = 0
                // Runs exactly len times. Each pass reads the key first, then the value, matching
                // the write order.
                while (i != len) {
                    administrativeDivisions[source.readString()] = source.readString()
                    i++
                }
            }
            val addressLines = source.createStringArrayList()

            return UserAddress(
                localId,
                firstName,
                lastName,
                title,
                postalCode,
                phoneNumber,
                street,
                complement,
                additionalData,
                locality,
                addressId,
                isFav,
                type,
                accuracy,
                countryCode,
                administrativeDivisions as Map<String, String>?,
                addressLines
            )
        }

        /**
         * Returns an array of the given size with every slot null.
         */
        override fun newArray(size: Int) = arrayOfNulls<UserAddress>(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UserAddress> = Creator()

        const val FIELD_FIRST_NAME = "firstname"
        const val FIELD_LAST_NAME = "lastname"
        const val FIELD_POSTAL_CODE = "postal_code"
        const val FIELD_COUNTRY_CODE = "country_code"
        const val FIELD_TITLE = "title"
        const val FIELD_PHONE_NUMBER = "phone_number"
        const val FIELD_STREET = "street"
        const val FIELD_COMPLEMENT = "complement"
        const val FIELD_LOCALITY = "locality"
        const val FIELD_IS_FAVORITE = "is_favorite"
        const val FIELD_STREET_NUMBER = "street_number"
        const val FIELD_ADDITIONAL_NUMBER = "additional_number"
        const val FIELD_DISTRICT = "district"
        const val FIELD_FLAT = "flat"
        const val FIELD_LINE_3 = "line3"
        const val FIELD_BLOCK = "block"
        const val FIELD_HOUSE = "house"
        const val FIELD_PROVINCE = "province"
        const val FIELD_CITY = "city"
        const val FIELD_BUILDING = "building"
        const val FIELD_ADDITIONAL_DATA = "additional_data"
        const val FIELD_ADDITIONAL_POSTAL_CODE = "additional_postal_code"

        /**
         * Gives "-" for null or blank input and the value unchanged otherwise. For example, "  "
         * becomes "-" and "Town" stays "Town".
         */
        fun getOrDefault(value: String?): String {
            return if (value.isNullOrBlank()) "-" else value
        }
    }
}
