/*
 * Turns AppsFlyer tracking on or off according to the country in the app's language tag, using the
 * countries that remote config marks for AppsFlyer. applyLanguage reads the country list, which is
 * built once. It starts the shared AppsFlyerLib instance and tags it with the country when that
 * country is listed, and stops it otherwise. In the companion, initialize sets up the library with
 * a listener that only logs conversion and attribution callbacks, and getAppsFlyerUid exposes the
 * device's AppsFlyer id.
 */
package app.analytics2

import android.content.Context
import app.util.reportError
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import java.util.Locale
import java.util.Objects
import javax.inject.Inject
import sg.torrodex.app.App
import sg.torrodex.app.common.data.RemoteConfig
import timber.log.Timber

/**
 * Handle the initialisation of the apps flyer.
 */
class AppsFlyerManager @Inject constructor(private val remoteConfig: RemoteConfig){

    /**
     * Computed on first access and cached for this instance's lifetime; entries without a country
     * code are dropped.
     */
    private val countryCodes by lazy {
        remoteConfig
            .countryDataList
            .filter { countryData -> countryData.appsflyer == true }
            .mapNotNull { countryData -> countryData.countryCode }
    }

    fun applyLanguage(context: Context, languageTag: String) {
        try {
            // For example "en-SG" yields "SG", which is then looked up in countryCodes.
            val country = Locale.forLanguageTag(languageTag).country
            if (countryCodes.contains(country)) {
                if (appsFlyerLib.isStopped) {
                    // stop(false, ...) lifts the stopped state left by the else branch before
                    // start is called.
                    appsFlyerLib.stop(false, context)
                }
                appsFlyerLib.start(context)
                // Attaches the matched country to the additional data the library reports.
                appsFlyerLib.setAdditionalData(mapOf("country" to country))
            } else {
                if (!appsFlyerLib.isStopped) {
                    appsFlyerLib.stop(true, context)
                }
                // Clears the country set by the matching branch.
                appsFlyerLib.setAdditionalData(mapOf())
            }
        } catch (e: Exception) {
            e.reportError()
        }
    }

    companion object {
        /**
         * A getter, so every access asks AppsFlyerLib for its singleton instead of keeping a
         * reference.
         */
        val appsFlyerLib: AppsFlyerLib get() = AppsFlyerLib.getInstance()

        fun getAppsFlyerUid() : String? {
            // Returns null while App.appContext() is null.
            return App.appContext()?.let { context -> appsFlyerLib.getAppsFlyerUID(context) }
        }

        fun initialize(context: Context) {
            appsFlyerLib.setMinTimeBetweenSessions(0)
            appsFlyerLib.setDebugLog(false)
            // init registers the conversion listener below; start in applyLanguage is called
            // separately.
            appsFlyerLib.init("YOUR_APPSFLYER_DEV_KEY",createListener(), context)
        }

        private fun createListener() = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionDataMap: Map<String, Any>) {
                for (attrName in conversionDataMap.keys) {
                    Timber.d( "LOG_APPS_FLYER_ONE_LINK_ONE_LINK:--> Conversion attribute: " + attrName + " = " + conversionDataMap[attrName])
                }
                // If af_status is absent, requireNonNull throws NullPointerException out of this
                // callback.
                val status = Objects.requireNonNull(conversionDataMap["af_status"]).toString()
                if (status == "Non-organic") {
                    // Only non-organic installs read is_first_launch, which must likewise be
                    // present and is compared as the string "true".
                    if (Objects.requireNonNull(conversionDataMap["is_first_launch"]).toString() == "true") {
                        Timber.d( "LOG_APPS_FLYER_ONE_LINK_ONE_LINK:--> Conversion: First Launch")
                    } else {
                        Timber.d( "LOG_APPS_FLYER_ONE_LINK_ONE_LINK:--> Conversion: Not First Launch")
                    }
                } else {
                    Timber.d( "LOG_APPS_FLYER_ONE_LINK_ONE_LINK:--> Conversion: This is an organic install.")
                }
            }

            override fun onConversionDataFail( errorMessage: String) {
                Timber.d( "LOG_APPS_FLYER_ONE_LINK_ONE_LINK:--> error getting conversion data: " + errorMessage)
            }

            // Only logs the attribution, including af_dp when present; no navigation happens here.
            override fun onAppOpenAttribution(attributionData: Map<String, String>) {
                Timber.d( "LOG_APPS_FLYER_ONE_LINK_ONE_LINK:--> onAppOpenAttribution: " + "This is NOT deferred deep linking.")
                if (attributionData.containsKey("af_dp")) {
                    Timber.d( "LOG_APPS_FLYER_ONE_LINK_ONE_LINK:--> onAppOpenAttribution: Deep linking into +" + attributionData["af_dp"])
                }
            }

            override fun onAttributionFailure( errorMessage: String) {
                Timber.d( "LOG_APPS_FLYER_ONE_LINK_ONE_LINK:--> error onAttributionFailure : " + errorMessage)
            }
        }
    }
}
