/*
 * Holds one country's settings, parsed from JSON by Gson and passed between Android components
 * through hand-written Parcelable code. writeToParcel emits all sixteen properties in declaration
 * order, and the Parcel constructor reads them back in the same order. The two must change
 * together: adding, removing or reordering a property on one side only shifts every later read
 * onto the wrong value. Strings go through writeString directly, while nullable Booleans and lists
 * carry a presence flag. Each list element is delegated to its element type's own parcel code, as
 * with LanguageData.
 */
package sg.torrodex.app.common.data.dto.multiLang

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CountryData(
    @Expose @field:SerializedName("country_code") val countryCode: String? = null,
    @Expose @field:SerializedName("country_name") val countryName: String? = null,
    @Expose @field:SerializedName("icon") val icon: String? = null,
    @Expose @field:SerializedName("currency_code") val currencyCode: String? = null,
    @Expose @field:SerializedName("currency_locale") val currencyLocale: String? = null,
    @Expose @field:SerializedName("is_expand") val isExpand: Boolean? = null,
    @Expose @field:SerializedName("languages") var languages: List<LanguageData>? = null,
    @Expose @field:SerializedName("country_specific_keys") var countrySpecificKeys: List<RemoteConfigKey>? = null,
    @Expose @field:SerializedName("merchant_id") var merchantId: String? = null,
    @Expose @field:SerializedName("address_iso") var addressIsoCode: String? = null,
    @Expose @field:SerializedName("payment_url") var paymentUrl: List<RemoteConfigKey>? = null,
    @Expose @field:SerializedName("default_location") var defaultLocation: List<RemoteConfigKey>? = null,
    @Expose @field:SerializedName("scan_and_pay") var scanAndPay: List<RemoteConfigKey>? = null,
    @SerializedName(value = "phone_number_prefix") val phoneNumberPrefix: String? = null,
    val appsflyer: Boolean? = null,
    @SerializedName(value = "enable_oblanor") val enableOblaNor: Boolean? = null
) : Parcelable {

    // Nullable values are preceded by a presence flag: 0 = null, 1 = present
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { LanguageData.CREATOR.createFromParcel(parcel) },
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { RemoteConfigKey.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { RemoteConfigKey.CREATOR.createFromParcel(parcel) },
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { RemoteConfigKey.CREATOR.createFromParcel(parcel) },
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { RemoteConfigKey.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(countryCode)
        parcel.writeString(countryName)
        parcel.writeString(icon)
        parcel.writeString(currencyCode)
        parcel.writeString(currencyLocale)
        // A Boolean takes one int when null and two otherwise: true is written as 1, 1, false as
        // 1, 0, and null as a single 0. The constructor's readInt checks mirror this exactly.
        if (isExpand == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isExpand) 1 else 0)
        }
        // languages is a var, so it is copied to a local to let the compiler smart-cast it after
        // the null check; the same pattern repeats for each list below.
        val languages = this.languages
        if (languages == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size comes before the elements so the reader knows how many nested records to
            // consume; two languages write 1, 2, then two LanguageData records back to back.
            parcel.writeInt(languages.size)
            for (data in languages) {
                data.writeToParcel(parcel, flags)
            }
        }
        val countrySpecificKeys = this.countrySpecificKeys
        if (countrySpecificKeys == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(countrySpecificKeys.size)
            for (key in countrySpecificKeys) {
                key.writeToParcel(parcel, flags)
            }
        }
        // merchantId and addressIsoCode sit between countrySpecificKeys and paymentUrl, matching
        // where the constructor reads them.
        parcel.writeString(merchantId)
        parcel.writeString(addressIsoCode)
        val paymentUrl = this.paymentUrl
        if (paymentUrl == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(paymentUrl.size)
            for (key in paymentUrl) {
                key.writeToParcel(parcel, flags)
            }
        }
        val defaultLocation = this.defaultLocation
        if (defaultLocation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(defaultLocation.size)
            for (key in defaultLocation) {
                key.writeToParcel(parcel, flags)
            }
        }
        val scanAndPay = this.scanAndPay
        if (scanAndPay == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(scanAndPay.size)
            for (key in scanAndPay) {
                key.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(phoneNumberPrefix)
        if (appsflyer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (appsflyer) 1 else 0)
        }
        if (enableOblaNor == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (enableOblaNor) 1 else 0)
        }
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android uses to
     * rebuild CountryData from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CountryData> {
        override fun createFromParcel(parcel: Parcel): CountryData {
            return CountryData(parcel)
        }

        override fun newArray(size: Int): Array<CountryData?> {
            return arrayOfNulls(size)
        }
    }
}
