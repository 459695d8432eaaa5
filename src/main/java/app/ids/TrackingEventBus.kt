/*
 * Publishes TrackingEvent items, each an event name with an optional Bundle, through one shared
 * bus that getInstance creates on first call and returns afterwards.
 */
package app.ids

import android.os.Bundle
import events.EventBus

/**
 * Singleton bus publishing tracking events
 */

class TrackingEventBus : EventBus<TrackingEventBus.TrackingEvent>() {

    companion object {
        /**
         * Reading this before getInstance has run throws UninitializedPropertyAccessException.
         */
        lateinit var INSTANCE: TrackingEventBus

        @JvmStatic
        fun getInstance(): TrackingEventBus {
            if (!::INSTANCE.isInitialized) {
                INSTANCE = TrackingEventBus()
            }
            return INSTANCE
        }
    }

    class TrackingEvent(
        val event: String,
        val data: Bundle?
    )
}
