/*
 * Keeps one tracker for the process and passes on each tracked event and user property to whoever
 * subscribes. trackEvent and setUserProperty push into two PublishSubjects, and the getters return
 * those same subjects as Observables. A subscriber only receives items pushed after it subscribed;
 * earlier ones are not replayed.
 */
package app.analytics2

import android.content.Context
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable

class AnalyticsTracker private constructor(context: Context) {
    private val eventsRelay: PublishSubject<AnalyticsEvent> = PublishSubject.create()
    private val userPropertiesRelay: PublishSubject<UserProperty<*>> = PublishSubject.create()

    /**
     * Returns the relay itself, typed as Observable, so callers see every event passed to trackEvent.
     */
    fun getEvents() : Observable<AnalyticsEvent> {
        return eventsRelay
    }

    fun getUserProperties() : Observable<UserProperty<*>> {
        return userPropertiesRelay
    }

    fun trackEvent(event: AnalyticsEvent) {
        eventsRelay.onNext(event)
    }

    fun setUserProperty(userProperty: UserProperty<*>) {
        userPropertiesRelay.onNext(userProperty)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) : AnalyticsTracker {
            // Only the first call creates the tracker, so the context given on later calls is
            // ignored and the same instance comes back.
            if(!this::INSTANCE.isInitialized) {
                INSTANCE = AnalyticsTracker(context)
            }
            return INSTANCE
        }

        lateinit var INSTANCE: AnalyticsTracker
    }
}
