/*
 * An event bus for TrackingEvent values, each an event name with a Bundle of data, reached through
 * one shared instance that is created lazily.
 */
package sg.torrodex.app.home.sportCategory

import android.os.Bundle
import events.EventBus

class AnalyticsTracker : EventBus<AnalyticsTracker.TrackingEvent>() {

    companion object {

        lateinit var INSTANCE: AnalyticsTracker

        /**
         * Creates INSTANCE on the first call and returns that same object on every later call.
         */
        fun getInstance() : AnalyticsTracker {

            if (!::INSTANCE.isInitialized)
                INSTANCE = AnalyticsTracker()

            return INSTANCE
        }
    }

    class TrackingEvent(
        val event: String,
        val data: Bundle)
}
