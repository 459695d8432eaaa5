/*
 * An event bus for analytics events, each a name plus optional Bundle data. It is shared through
 * one lazily created companion instance.
 */
package app.home

import android.os.Bundle
import events.EventBus

class AnalyticsTracker : EventBus<AnalyticsTracker.AnalyticsEvent>() {
    companion object {
        lateinit var INSTANCE: AnalyticsTracker

        @JvmStatic
        fun getInstance(): AnalyticsTracker {
            if (!::INSTANCE.isInitialized) {
                INSTANCE = AnalyticsTracker()
            }
            return INSTANCE
        }
    }

    class AnalyticsEvent(
        val event: String,
        val data: Bundle?
    )
}
