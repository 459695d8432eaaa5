/*
 * Provides one shared bus, created on first access through instance, that carries EventMessage
 * objects pairing an event name with a Bundle of data.
 */
package sg.torrodex.app.home.search.recent

import android.os.Bundle
import events.EventBus

class RecentSearchEventBus : EventBus<RecentSearchEventBus.EventMessage>() {

	class EventMessage(private val event: String,private val data: Bundle) {
		fun getData(): Bundle {
			return data
		}
		fun getEventName(): String {
			return event
		}
	}

	companion object {
		lateinit var INSTANCE: RecentSearchEventBus
		val instance: RecentSearchEventBus
			get() {
				if(!::INSTANCE.isInitialized) {
					INSTANCE = RecentSearchEventBus()
				}
				return INSTANCE
			}
	}
}
