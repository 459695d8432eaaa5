/*
 * Builds a context whose resources use a given locale by setting it on the configuration and
 * creating a configuration context, then wraps the result in LocaleContextWrapper.
 */
package app.ids

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.LocaleList
import java.util.Locale

/**
 * Context wrapper to allow overriding the app configuration
 * @param base Context that everything else is wrapped around
 */
class LocaleContextWrapper(base: Context?) : ContextWrapper(base) {

    companion object {
        fun wrapContext(context: Context, newLocale: Locale?): LocaleContextWrapper {
            val configuration = context.resources.configuration
            val newContext: Context
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(newLocale)
                // On API 24+, a non-null locale also becomes the process-wide default LocaleList
                // and the configuration's locale list; null skips this step.
                newLocale?.let { LocaleList(it) }?.let {
                    LocaleList.setDefault(it)
                    configuration.setLocales(it)
                }
                newContext = context.createConfigurationContext(configuration)
            } else {
                configuration.setLocale(newLocale)
                newContext = context.createConfigurationContext(configuration)
            }
            return LocaleContextWrapper(newContext)
        }
    }
}
