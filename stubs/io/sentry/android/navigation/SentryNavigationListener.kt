// Plain stand-in for Sentry's navigation integration (sentry-android-navigation, not served here):
// a NavController listener that adds a Sentry "navigation" breadcrumb from the previous destination
// to the new one.
package io.sentry.android.navigation

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import io.sentry.Breadcrumb
import io.sentry.Sentry

class SentryNavigationListener : NavController.OnDestinationChangedListener {

    private var previous: String? = null

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        val name = destination.label?.toString() ?: destination.displayName
        Sentry.addBreadcrumb(Breadcrumb.navigation(previous ?: "", name))
        previous = name
    }
}
