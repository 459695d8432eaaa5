// Plain stand-in for Sentry's fragment integration (sentry-android-fragment, not served here; it
// only lets the project's code run): an io.sentry.Integration that keeps the hub it is registered
// with and records no fragment lifecycle.
package io.sentry.android.fragment

import android.app.Application
import io.sentry.IHub
import io.sentry.Integration
import io.sentry.SentryOptions

class FragmentLifecycleIntegration(
    private val application: Application,
    private val enableFragmentLifecycleBreadcrumbs: Boolean,
    private val enableAutoFragmentLifecycleTracing: Boolean,
) : Integration {

    /** The hub given to register, or null before that. */
    var hub: IHub? = null
        private set

    override fun register(hub: IHub, options: SentryOptions) {
        this.hub = hub
    }
}
