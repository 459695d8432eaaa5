/*
 * Builds the Firebase Remote Config instance with a one-hour minimum fetch interval and defaults
 * from an XML resource. Both setters are asynchronous, so callers get the instance before they
 * finish.
 */
package app.util

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import sg.torrodex.app.R

fun createRemoteConfig(): FirebaseRemoteConfig {
    val settings = FirebaseRemoteConfigSettings.Builder()
        .setMinimumFetchIntervalInSeconds(3600)
        .build()
    return FirebaseRemoteConfig.getInstance().apply {
        setConfigSettingsAsync(settings)
        setDefaultsAsync(R.xml.firebase_remote_defaults)
    }
}

/**
 * Returns the Remote Config key name of the language flag, not its value.
 */
fun getLanguageFeatureFlag() = "multi_language_support_live"
