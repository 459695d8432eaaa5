package app.login

import android.content.Context

import net.openid.appauth.browser.BrowserDescriptor
import net.openid.appauth.browser.BrowserSelector

// Returns the first browser the preferred matcher accepts, else the first one that uses custom tabs.
internal class BrowserLookup(val context: Context) : () -> BrowserDescriptor?{
    override fun invoke(): BrowserDescriptor? {
        var recommended: BrowserDescriptor? = null
        // A null list throws at the `!!` below.
        val browsers: MutableList<BrowserDescriptor>? = BrowserSelector.getAllBrowsers(context)
        for (browser in browsers!!) {
            if (BrowserHelper.matcher.matches(browser)) {
                return browser
            } else if (browser.useCustomTab) {
                // Keeps the first browser that uses custom tabs. If no browser matches and none
                // uses custom tabs, the result is null.
                recommended = if (recommended == null) browser else recommended
            }
        }
        return recommended
    }
}
