package app.util

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import gd.k_2
import sg.torrodex.app.R

fun createRemoteConfig(): FirebaseRemoteConfig {
    val settings = k_2.b_2()
        .d(3600)
        .c()
    return FirebaseRemoteConfig.getInstance().apply {
        setConfigSettingsAsync(settings)
        // These XML defaults apply until fetched values are activated.
        setDefaultsAsync(R.xml.firebase_remote_defaults)
    }
}

/**
 * Returns only this constant string, not a resolved flag value.
 */
fun getLanguageFeatureFlag() = "multi_language_support_live"
