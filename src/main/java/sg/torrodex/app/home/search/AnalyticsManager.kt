/*
 * Holds one lazily created AnalyticsManager, an EventBus whose events pair a name string with a
 * Bundle of data.
 */
package sg.torrodex.app.home.search

import android.os.Bundle
import events.EventBus

class AnalyticsManager : EventBus<AnalyticsManager.TrackedEvent>() {
    class TrackedEvent(val event: String, val data: Bundle)

    companion object {
        lateinit var INSTANCE: AnalyticsManager

        val instance: AnalyticsManager
            get() {
                // INSTANCE is public and lateinit, so reading it directly before the getter has
                // run throws.
                if (!::INSTANCE.isInitialized) {
                    INSTANCE = AnalyticsManager()
                }
                return INSTANCE
            }
    }
}
