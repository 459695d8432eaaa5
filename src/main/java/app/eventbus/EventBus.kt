/*
 * Holds one lazily created, app-wide bus for Event objects, each a string name with an optional
 * Bundle payload.
 */
package app.eventbus

import android.os.Bundle

class EventBus : events.EventBus<EventBus.Event>() {
  companion object {
    lateinit var INSTANCE: EventBus

    @JvmStatic
    fun getInstance(): EventBus {
      if (!::INSTANCE.isInitialized) {
        INSTANCE = EventBus()
      }
      return INSTANCE
    }
  }

  class Event(val event: String, val data: Bundle?)
}
