/*
 * Gives repositories a shared base for building API calls: it reads state from AppPreferences,
 * passes it with keys to ApiService, and resolves per-country settings. Each key getter
 * Base64-decodes a value. The overridable ones take it from preferences when one is stored there,
 * otherwise from the native library. The companion object loads that library before any external
 * function can be called. The country lookups parse the JSON list in countryLanguageData again on
 * every call, matching entries either by the selected language's locale country or by an address
 * ISO code.
 */
package sg.torrodex.app.common.repo

import android.util.Base64
import api.ApiService
import api.stubServer
import com.contentful.java.cda.CDAClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.log.capture
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import sg.torrodex.app.common.data.dto.AuthTokenResponse
import sg.torrodex.app.common.data.dto.CreateOrderRequest
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.common.data.entity.UserAddress
import sg.torrodex.app.common.prefs.AppPreferences
import timber.log.Timber
import app.util.AppUtils.parseLocale

/**
 * Subclasses receive the preferences and the API service through this constructor and use them
 * directly or through the accessors and key getters below.
 */
abstract class Repository(
    val appPreferences: AppPreferences,
    val apiService: ApiService
) {
    // Base64-encoded keys provided by native-lib
    protected external fun getAuthPwdSGReview(): String?
    protected external fun getAuthUNameSGReview(): String?
    external fun getApiKeySmartSizeProd(): String?
    external fun getFedClientIdProd(): String?
    protected external fun getApiKeyOneInvoiceProd(): String
    protected external fun getApiKeyOneCheckoutGuestProd(): String
    protected external fun getApiKeyProductProd(): String?
    protected external fun getApiKeyPimProd(): String?
    protected external fun getApiKeyOneCheckoutProd(): String
    protected external fun getApiKeyMemberIdentityProd(): String
    protected external fun getApiKeyMemberAddressProd(): String
    protected external fun getApiKeyOptinProd(): String?
    protected external fun getApiKeyOnePromotionProd(): String

    companion object {
        init {
            // The class initializer loads native-lib when Repository is first initialized, so the
            // external key functions are bound before any instance calls them; if the library
            // cannot be loaded, those calls fail with UnsatisfiedLinkError.
            System.loadLibrary("native-lib")
        }
    }
    /**
     * Returns the stored login token as it is, without the guest-token fallback that
     * promotionAuthToken applies.
     */
    fun getAppPreference(): String? {

        return appPreferences.loginAuthToken
    }


    /**
     * The property appPreferences already has a JVM getter named getAppPreferences, so without
     * this JvmName the two declarations would clash; getAppPreferences, getPrefs and prefs each
     * return that same instance.
     */
    @JvmName("appPreferencesOf")
    fun getAppPreferences() = appPreferences

    fun getPrefs() = appPreferences

    fun prefs() = appPreferences

    // Values the API calls send along with the keys below
    val deviceOs: String get() = CreateOrderRequest.OS
    /**
     * These getters run again on every read, so a key changed in preferences is used on the next
     * access; apiKey and authClientId come from the open OneCheckout getters and associationApiKey
     * from the PIM key.
     */
    val apiKey: String? get() = getOneCheckoutApiKey()
    val authClientId: String? get() = getOneCheckoutGuestApiKey()
    val associationApiKey: String? get() = getPimApiKey()
    val profileId: String? get() = appPreferences.memberId

    /**
     * The login token when signed in, else the stored guest token in its full "type token" form;
     * null when neither is stored.
     */
    val promotionAuthToken: String?
        get() = appPreferences.loginAuthToken.takeUnless { it.isNullOrEmpty() }
            ?: appPreferences.guestToken.takeUnless { it.isNullOrEmpty() }?.let { AuthTokenResponse.fromJson(it).getFullToken() }

    /**
     * Every decoded key's bytes are turned into text with UTF-8.
     */
    private val charset: Charset = Charsets.UTF_8
    /**
     * Decodes the native product key with flag 0, which is Base64.DEFAULT; there is no preference
     * override for this key.
     */
    fun getApiKeyProduct(): String?
    {
        try {
            return String(Base64.decode(getApiKeyProductProd()!!,0), charset)
        }
        catch (e: UnsupportedEncodingException)
        {
            Timber.e(e)
            capture(e)
        }
        return null
    }

    /**
     * Same decoding as getApiKeyProduct, applied to the PIM key that associationApiKey exposes.
     */
    fun getPimApiKey():String?
    {
        try {
            return String(Base64.decode(getApiKeyPimProd()!!,0), charset)
        }
        catch (e: UnsupportedEncodingException)
        {
            Timber.e(e)
            capture(e)
        }
        return null
    }

    fun getSelectedLanguageTag(): String? {
        return appPreferences.selectedLanguage
    }

    /**
     * Sends the member-address key, the login token and the address's id, and returns whatever
     * ApiService gives back.
     */
    fun deleteUserAddress(address: UserAddress) =
        apiService.deleteAddress(getMemberAddressApiKey(), appPreferences.loginAuthToken, address.addressId)

    /**
     * The stored country list is parsed on each call, so a list saved later is picked up at once.
     */
    fun getMerchantIdForCountry(): String {
        val countryData = Gson().fromJson(
            appPreferences.countryLanguageData,
            Array<CountryData>::class.java
        )

        // The country part of the selected language, as returned by AppUtils.parseLocale, is
        // matched against countryCode. The first match wins.
        // With no country list stored yet, Gson gives null and no country matches.
        val country = countryData?.firstOrNull { item ->
            item.countryCode == appPreferences.selectedLanguage?.let { language -> language.parseLocale() }?.country
        }
        // For example, with entries for SG and MY and a selected language whose parsed country is
        // MY, the MY entry's merchantId is returned; with no match or no merchantId the result is
        // the empty string, never null.
        return country?.merchantId ?: ""
    }

    // A key stored in the preferences takes precedence over the built-in one
    fun getOptinApiKey(): String?
    {
        // The stored value is turned into text and used only when that text is not empty;
        // otherwise the native opt-in key is decoded instead, so both sources must hold Base64
        // text.
        try {
            return String(
                Base64.decode(
                    appPreferences.optInConsentManagementApiKey
                        .toString()
                        .ifEmpty {
                            getApiKeyOptinProd()!!
                        }, Base64.DEFAULT
                ), charset
            )
        }
        catch (e: UnsupportedEncodingException)
        {
            Timber.e(e)
            capture(e)
        }
        return null
    }
    /**
     * Same pattern as getOptinApiKey, with the SmartSize preference and native key.
     */
    fun getSmartSizeApiKey(): String?
    {
        try {
            return String(
                Base64.decode(
                    appPreferences.smartSizeApiKey
                        .toString()
                        .ifEmpty {
                            getApiKeySmartSizeProd()!!
                        }, Base64.DEFAULT
                ), charset
            )
        }
        catch (e: UnsupportedEncodingException)
        {
            Timber.e(e)
            capture(e)
        }
        return null
    }
    /**
     * The open getters from here on share one pattern: the stored preference is used when its text
     * is non-empty, otherwise the native key. Because they are open, a subclass override also
     * changes the values of apiKey, authClientId and deleteUserAddress.
     */
    open fun getOnePromotionApiKey(): String?
    {
        try {
            return String(
                Base64.decode(
                    appPreferences.onePromotionApiKey
                        .toString()
                        .ifEmpty {
                            getApiKeyOnePromotionProd()
                        }, Base64.DEFAULT
                ), charset
            )
        }
        catch (e: UnsupportedEncodingException)
        {
            Timber.e(e)
            capture(e)
        }
        return null
    }
    open fun getOneCheckoutApiKey(): String?
    {
        try {
            return String(
                Base64.decode(
                    appPreferences.oneCheckoutApiKey
                        .toString()
                        .ifEmpty {
                            getApiKeyOneCheckoutProd()
                        }, Base64.DEFAULT
                ), charset
            )
        }
        catch (e: UnsupportedEncodingException)
        {
            Timber.e(e)
            capture(e)
        }
        return null
    }
    /**
     * The native invoice function is declared non-null, so the fallback needs no !! here.
     */
    open fun getOneInvoiceApiKey(): String?
    {
        try {
            return String(
                Base64.decode(
                    appPreferences.oneInvoiceApiKey
                        .toString()
                        .ifEmpty {
                            getApiKeyOneInvoiceProd()
                        }, Base64.DEFAULT
                ), charset
            )
        }
        catch (e: UnsupportedEncodingException)
        {
            Timber.e(e)
            capture(e)
        }
        return null
    }
    /**
     * authClientId reads its value from this getter.
     */
    open fun getOneCheckoutGuestApiKey(): String?
    {
        try {
            return String(
                Base64.decode(
                    appPreferences.oneCheckoutGuestApiKey
                        .toString()
                        .ifEmpty {
                            getApiKeyOneCheckoutGuestProd()
                        }, Base64.DEFAULT
                ), charset
            )
        }
        catch (e: UnsupportedEncodingException)
        {
            Timber.e(e)
            capture(e)
        }
            return null
    }
    open fun getMemberIdentityApiKey(): String?
    {
        try {
            return String(
                Base64.decode(
                    appPreferences.memberIdentityApiKey
                        .toString()
                        .ifEmpty {
                            getApiKeyMemberIdentityProd()
                        }, Base64.DEFAULT
                ), charset
            )
        }
        catch (e: UnsupportedEncodingException)
        {
            Timber.e(e)
            capture(e)
        }
        return null
    }
    /**
     * deleteUserAddress passes the result of this getter, so an override here changes that request
     * too.
     */
    open fun getMemberAddressApiKey(): String?
    {
        try {
            return String(
                Base64.decode(
                    appPreferences.oneMemberAddressApiKey
                        .toString()
                        .ifEmpty {
                            getApiKeyMemberAddressProd()
                        }, Base64.DEFAULT
                ), charset
            )
        }
        catch (e: UnsupportedEncodingException)
        {
            Timber.e(e)
            capture(e)
        }
        return null
    }

    /**
     * Reads three Contentful settings, the space id, token and environment, from the
     * countrySpecificKeys of the selected country, taking the first entry of type "contentful"
     * with each key name.
     */
    fun createContentfulClient(): CDAClient {
        val countryData = Gson().fromJson(
            appPreferences.countryLanguageData,
            Array<CountryData>::class.java
        )

        // Each of the three lookups repeats the same country match, so all three values come from
        // the first country whose code matches.
        var spaceId = countryData?.firstOrNull {
            it.countryCode == appPreferences.selectedLanguage?.let { language -> language.parseLocale() }?.country
        }?.countrySpecificKeys?.firstOrNull {
            it.type == "contentful" && it.key == "contentful_space_id"
        }?.value
        var spaceToken = countryData?.firstOrNull {
            it.countryCode == appPreferences.selectedLanguage?.let { language -> language.parseLocale() }?.country
        }?.countrySpecificKeys?.firstOrNull {
            it.type == "contentful" && it.key == "contentful_token"
        }?.value
        var spaceEnvironment = countryData?.firstOrNull {
            it.countryCode == appPreferences.selectedLanguage?.let { language -> language.parseLocale() }?.country
        }?.countrySpecificKeys?.firstOrNull {
            it.type == "contentful" && it.key == "contentful_environment"
        }?.value
        Timber.d("TAG_CONTENTFUL:-SP-ID->$spaceId")
        // The token is logged as *** once it has a value; a null or empty token is logged as it
        // is.
        Timber.d("TAG_CONTENTFUL:-TOKEN->${if (spaceToken.isNullOrEmpty()) spaceToken else "***"}")
        Timber.d("TAG_CONTENTFUL:-ENV->$spaceEnvironment")

        // All three values must be non-empty for the selected country to be used. One missing
        // value is enough to replace all three with the SG entry's values, so one client never
        // mixes settings from two countries.
        return if (
            spaceId.isNullOrEmpty() || spaceToken.isNullOrEmpty() || spaceEnvironment.isNullOrEmpty()
        ) {
            Timber.d("TAG_CONTENTFUL:-WITH_VALUE->false")

            // Fall back to the Singapore configuration
            spaceId = countryData?.firstOrNull {
                it.countryCode == "SG"
            }?.countrySpecificKeys?.firstOrNull {
                it.type == "contentful" && it.key == "contentful_space_id"
            }?.value
            spaceToken = countryData?.firstOrNull {
                it.countryCode == "SG"
            }?.countrySpecificKeys?.firstOrNull {
                it.type == "contentful" && it.key == "contentful_token"
            }?.value
            spaceEnvironment = countryData?.firstOrNull {
                it.countryCode == "SG"
            }?.countrySpecificKeys?.firstOrNull {
                it.type == "contentful" && it.key == "contentful_environment"
            }?.value

            // The SG values may also be null, and the builder then receives empty strings; in both
            // branches a set stubServer redirects the client to its /contentful/ path.
            CDAClient.builder()
                .setSpace(spaceId ?: "")
                .setToken(spaceToken ?: "")
                .setEnvironment(spaceEnvironment ?: "")
                .apply { stubServer?.let { setEndpoint("$it/contentful/") } }
                .build()
        } else {
            Timber.d("TAG_CONTENTFUL:-WITH_VALUE->true")
            // The isNullOrEmpty checks above smart-cast the three values to non-null, so they are
            // passed without defaults.
            CDAClient.builder()


                .setSpace(spaceId)
                .setToken(spaceToken)
                .setEnvironment(spaceEnvironment)
                .apply { stubServer?.let { setEndpoint("$it/contentful/") } }
                .build()
        }
    }

    /**
     * Decodes the native FedClientId with flag 0; unlike the open getters, it has no preference
     * override.
     */
    fun getFedClientId(): String? {
        try {
            return String(Base64.decode(getFedClientIdProd()!!, 0), charset)
        } catch (e: UnsupportedEncodingException) {
            Timber.e(e)
            capture(e)
        }
        return null
    }

    /**
     * Find a country by its address ISO code.
     *
     * @param countryCodeIso3 The ISO code to match against the country's address ISO code.
     * @return The matching CountryData, or null if none found.
     */
    fun findCountryByIsoCode(countryCodeIso3: String): CountryData? {
        // Unlike the locale-based lookups, this matches addressIsoCode rather than countryCode,
        // compares case-sensitively and returns the first match; with nothing stored the list is
        // empty and the result is null.
        return remoteConfigCountryDataList.firstOrNull {
            it.addressIsoCode == countryCodeIso3
        }
    }

    /**
     * Get the remote‐config country list (as a Kotlin List<CountryData>).
     */
    val remoteConfigCountryDataList: List<CountryData>
        get() {
            // Deserialize via Gson…
            val javaList: List<CountryData>? = Gson().fromJson<List<CountryData>>(
                appPreferences.countryLanguageData,
                object : TypeToken<List<CountryData>>() {}.type
            )
            // …defaulting to empty if nothing was stored
            return javaList ?: emptyList()
        }

    /**
     * @return true if scan‐and‐pay `enable_exit_QR` == "true" for the given country code.
     */
    fun isExitQrEnabled(countryCodeIso3: String): Boolean {
        // Any missing step gives false: no country with this code, no scanAndPay list, or no
        // enable_exit_QR entry.
        val country = findCountryByIsoCode(countryCodeIso3) ?: return false
        val entry   = country.scanAndPay
            ?.firstOrNull { it.key == "enable_exit_QR" }
            ?: return false
        // Only the exact text "true" enables the flag; "TRUE", "1" or a null value give false.
        return entry.value == "true"
    }

    /**
     * @return true if scan‐and‐pay `enable_scan` == "true" for the given country code.
     */
    fun isScanEnabled(countryCodeIso3: String): Boolean {
        // Same rule as isExitQrEnabled, applied to the enable_scan entry; a missing country, list
        // or entry gives false.
        val country = findCountryByIsoCode(countryCodeIso3) ?: return false
        val entry   = country.scanAndPay
            ?.firstOrNull { it.key == "enable_scan" }
            ?: return false
        // As with the exit QR flag, only the exact text "true" counts as enabled.
        return entry.value == "true"
    }
}
