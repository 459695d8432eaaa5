/*
 * Reads JSON values from Firebase Remote Config and turns them into language and country data,
 * per-country address form settings and a lookup key. init() applies fetch settings and defaults,
 * then fetches and activates. It should finish before any lazy property is first read, because
 * each lazy parses the value active at that moment and keeps it. Address settings fall back field
 * by field: the country entry first, then the "default" entry, then RemoteAddressConfig.local.
 */
package sg.torrodex.app.common.data

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.tasks.await
import sg.torrodex.app.R
import sg.torrodex.app.common.data.address.RemoteAddressConfig
import sg.torrodex.app.common.data.address.RemoteAddressConfigDto
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.common.data.dto.multiLang.MultiLanguageSupport
import app.util.getLanguageFeatureFlag
import app.util.reportError

class RemoteConfig {

    private val config = FirebaseRemoteConfig.getInstance()

    /**
     * The result is parsed once, from the string stored under the key that
     * getLanguageFeatureFlag() returns. Values activated later do not change it.
     */
    val multiLanguageSupport: MultiLanguageSupport by lazy {
        val countryDataJson =
            config.getString(
                getLanguageFeatureFlag(),
            )
        Gson().fromJson(countryDataJson, MultiLanguageSupport::class.java)
    }

    /**
     * A null countryList becomes an empty list, so getCountryData returns null instead of
     * throwing.
     */
    val countryDataList by lazy { multiLanguageSupport.countryList ?: emptyList() }

    /**
     * The JSON is one map keyed by ISO3 country code. It also holds a "default" entry that lookups
     * fall back to.
     */
    private val allAddressConfigDto: Map<String, RemoteAddressConfigDto> by lazy {
        val addressConfigJson = config.getString("address_config_android")
        Gson().fromJson<Map<String, RemoteAddressConfigDto>>(
            addressConfigJson,
            object : TypeToken<Map<String, RemoteAddressConfigDto>>() {}.type,
        )
    }

    private val defaultAddressConfigDto by lazy { allAddressConfigDto["default"] }

    /**
     * This splits comma lists and trims spaces around each comma. For example, "name ,
     * street,city" becomes [name, street, city].
     */
    private val delimiter = Regex("\\s*,\\s*")

    private val remoteAddressConfigCache = emptyMap<String, RemoteAddressConfig>()

    fun getAddressConfig(countryCodeIso3: String): RemoteAddressConfig {
        remoteAddressConfigCache[countryCodeIso3]?.let { return it }

        val remoteAddressConfigDto =
            allAddressConfigDto[countryCodeIso3]

        // Each field falls back on its own. A country entry that has only phonePattern still takes
        // formOrder and addressLinesOrder from "default".
        val formOrder = remoteAddressConfigDto?.formOrder ?: defaultAddressConfigDto?.formOrder
        val addressLineOrder =
            remoteAddressConfigDto?.addressLinesOrder ?: defaultAddressConfigDto?.addressLinesOrder
        val phonePattern =
            remoteAddressConfigDto?.phonePattern ?: defaultAddressConfigDto?.phonePattern

        val formList = formOrder?.split(delimiter) ?: RemoteAddressConfig.local.formOrder
        val addressList =
            addressLineOrder?.split(delimiter) ?: RemoteAddressConfig.local.addressLinesOrder
        val phoneRegEx = phonePattern ?: RemoteAddressConfig.local.phonePattern

        return RemoteAddressConfig(formList, addressList, phoneRegEx)
    }

    /**
     * This is a linear scan. If two entries share a code, the first one wins.
     */
    fun getCountryData(countryCodeIso3: String): CountryData? {
        return countryDataList.find { it.addressIsoCode == countryCodeIso3 }
    }

    /**
     * Any failure in these steps is reported and swallowed, so callers carry on with whatever
     * values are active. A minimum fetch interval of 600 seconds means that calls within ten
     * minutes reuse the cached values.
     */
    suspend fun init() = runCatching {
        config.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(
                    600L,
                )
                .build(),
        ).await()
        config.setDefaultsAsync(R.xml.firebase_remote_defaults)
        config.fetchAndActivate().await()
        return@runCatching
    }.getOrElse {
        it.reportError()
    }

    /**
     * Reading multiLanguageSupport here triggers its parse if it has not run yet. An empty string
     * is returned when commonKeys, the key or its value is missing.
     */
    fun getStatsigApiKey(): String {
        val commonKeys = multiLanguageSupport.commonKeys
        return commonKeys?.find {
            it.key == "android_statsig_key"
        }?.value.orEmpty()
    }
}
