/*
 * Keeps one lazily created Analytics event bus whose events carry a name and a Bundle. getInstance
 * builds it on the first call and returns that same instance afterwards.
 */
package app.home3

import android.os.Bundle
import events.EventBus

class Analytics : EventBus<Analytics.AnalyticsEvent>() {

    class AnalyticsEvent(private val event: String, private val data: Bundle) {
        fun getEventData(): Bundle = data

        fun getEventName(): String = event
    }


    companion object AnalyticsHolder {

        lateinit var INSTANCE: Analytics

        fun getInstance(): Analytics {
            if (!::INSTANCE.isInitialized) {
                INSTANCE = Analytics()
            }
            return INSTANCE
        }
    }
}
