/*
 * Derives the language, country and locale strings from the language tag stored in AppSettings, or
 * from "en-SG" when none is stored. appLocale parses that tag, and the other getters read fields
 * from it. The file also picks a per-country value from a 2- or 3-letter code, maps 3-letter codes
 * to 2-letter ones, and changes the tag through resetApp. The LocaleUtils object forwards to the
 * same top-level functions.
 */
package app.util

import android.content.Context
import app.callback.AppCallback
import settings.AppSettings
import java.util.Locale
import sg.torrodex.app.App

// English tags are reduced to the bare language, any other tag is returned whole.
fun appLanguageCode(): String {
    val code = getAppLanguageTag()
    // Example: "en-SG" gives "en", and "th-TH" is returned unchanged.
    return if (code.contains("en"))
        appLocale().language
    else
        code
}

fun getLocaleCode(): String {
    val locale = appLocale()
    // "en-SG" gives "en_SG", and a tag with no region gives "en_".
    return locale.language + "_" + locale.country
}

fun appCountryCode(): String {
    return appLocale().country
}

fun getIso3Country(): String {
    // Example: country "SG" gives "SGP".
    return appLocale().isO3Country
}

fun Context.initSdk() {
    AppSettings.initialize(
        this,
        "YOUR_CLIENT_ID",
        "YOUR_CLIENT_SECRET"
    )
    AppSettings.start()
}

fun resetApp(
    languageTag: String,
    callback: AppCallback? = null,
    hasDktInitialized: Boolean = true
) {
    // The new tag is stored first, then the app instance applies its configs, and the reload runs
    // last with the callback.
    AppSettings.setLanguageTag(languageTag)

    App.getInstance()?.applyCountryConfig()

    // When hasDktInitialized is false, the login client id step is skipped.
    if (hasDktInitialized) {
        App.getInstance()?.applyDktLoginClientId()
    }

    AppSettings.reload(callback)
}

fun <T> pickByCountry(
    code: String,
    fallback: T,
    sg: T? = null,
    th: T? = null,
    vn: T? = null,
    au: T? = null,
    hk: T? = null,
    id: T? = null,
    jp: T? = null,
    kh: T? = null,
    kr: T? = null,
    my: T? = null,
    ph: T? = null,
    tw: T? = null
): T {

    // The 2- and 3-letter forms pick the same argument, and an unknown code or a null argument
    // falls back. For example, ("THA", 0, th = 5) gives 5, ("TH", 0) gives 0, and lowercase "sg"
    // gives the fallback.
    return when (code) {
        "SG", "SGP" -> sg
        "TH", "THA" -> th
        "VN", "VNM" -> vn
        "AU", "AUS" -> au
        "HK", "HKG" -> hk
        "ID", "IDN" -> id
        "JP", "JPN" -> jp
        "KH", "KHM" -> kh
        "KR", "KOR" -> kr
        "MY", "MYS" -> my
        "PH", "PHL" -> ph
        "TW", "TWN" -> tw
        else -> null
    } ?: fallback
}

fun toIso2Country(iso3: String?): String? {
    // Only these twelve codes map, and any other input, including a 2-letter code, gives null.
    return when (iso3) {
        "SGP" -> "SG"
        "THA" -> "TH"
        "VNM" -> "VN"
        "AUS" -> "AU"
        "HKG" -> "HK"
        "IDN" -> "ID"
        "JPN" -> "JP"
        "KHM" -> "KH"
        "KOR" -> "KR"
        "MYS" -> "MY"
        "PHL" -> "PH"
        "TWN" -> "TW"
        else -> null
    }
}

fun getAppLanguageTag(): String {
    return AppSettings.getLanguageTag() ?: "en-SG"
}

fun appLocale(): Locale {
    return Locale.forLanguageTag(getAppLanguageTag())
}

object LocaleUtils {
    /** Contentful entries are queried with the same locale as the other Contentful calls. */
    fun getContentfulLocale(): String = appLanguageCode()
    fun contentfulLocale(): String = appLanguageCode()
    fun getCountry(): String = appCountryCode()
    fun getIso3Country(): String = app.util.getIso3Country()
    fun toIso2Country(iso3: String?): String? = app.util.toIso2Country(iso3)
    fun getAppLocale(): Locale = appLocale()
}
