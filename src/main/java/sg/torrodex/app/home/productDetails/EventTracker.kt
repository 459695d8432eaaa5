/*
 * Holds one shared EventBus of TrackingEvent, each pairing an event name with a Bundle. It is
 * created on the first getInstance call, and reading INSTANCE before that call throws.
 */
package sg.torrodex.app.home.productDetails

import android.os.Bundle
import events.EventBus

class EventTracker : EventBus<EventTracker.TrackingEvent>() {
    class TrackingEvent(
        val event: String,
        val data: Bundle
    )

    companion object {
        lateinit var INSTANCE: EventTracker
        fun getInstance(): EventTracker {
            if (!::INSTANCE.isInitialized) {
                INSTANCE = EventTracker()
            }
            return INSTANCE
        }
    }
}
