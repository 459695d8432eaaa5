/*
 * Finds the browser for AppAuth once per helper and defers the lookup to BrowserLookup until first
 * asked; helpers come from the companion's ArgumentLazy through BrowserHelperFactory.
 */
package app.login

import android.content.Context

import app.auth.config.ArgumentLazy

import net.openid.appauth.browser.BrowserDescriptor
import net.openid.appauth.browser.VersionedBrowserMatcher

class BrowserHelper internal constructor(context: Context) {
    private val browserLazy = lazy(BrowserLookup(context))

    fun getBrowser(): BrowserDescriptor? {
        return browserLazy.value
    }

    companion object :
        ArgumentLazy<BrowserHelper, Context>(BrowserHelperFactory) {

        internal val matcher: VersionedBrowserMatcher
            get() = VersionedBrowserMatcher.CHROME_CUSTOM_TAB
    }
}
