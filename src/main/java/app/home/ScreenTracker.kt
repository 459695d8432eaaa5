/*
 * An event bus for screen tracking events, each a name plus optional Bundle params, shared through
 * one lazily created companion instance.
 */
package app.home

import android.os.Bundle
import events.EventBus

class ScreenTracker : EventBus<ScreenTracker.TrackingEvent>() {
    companion object {
        lateinit var INSTANCE: ScreenTracker

        @JvmStatic
        fun getInstance(): ScreenTracker {
            if (!::INSTANCE.isInitialized) {
                INSTANCE = ScreenTracker()
            }
            return INSTANCE
        }
    }

    class TrackingEvent(
        val name: String,
        val params: Bundle?
    )
}
