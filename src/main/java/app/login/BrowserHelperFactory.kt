/*
 * Builds each BrowserHelper from the application context instead of the given one.
 */
package app.login

import android.content.Context

internal object BrowserHelperFactory :
    (Context) -> BrowserHelper
    {
    override fun invoke(context: Context) = BrowserHelper(context.applicationContext)

}
