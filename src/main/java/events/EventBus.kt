package events

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

/**
 * Base of the app's Rx event buses. post() hands an event to everyone subscribed to events() at
 * that moment; an event posted while nobody listens is dropped. The bus never completes or errors,
 * and post() may be called from any thread.
 */
abstract class EventBus<T : Any> {
    private val relay: Relay<T> = PublishRelay.create<T>().toSerialized()

    fun post(event: T) = relay.accept(event)

    fun events(): Observable<T> = relay.hide()
}
