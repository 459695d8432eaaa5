package app.analytics2

import android.content.Context
import oh.a_2
import xf.i_2

/**
 * Only the first getInstance call constructs the tracker; the context is used only by the
 * constructor and is not stored.
 */
class AnalyticsTracker private constructor(context: Context) {
    private val eventsRelay: a_2<AnalyticsEvent> = a_2.G()
    private val userPropertiesRelay: a_2<UserProperty<*>> = a_2.G()

    /**
     * Returns the relay itself, typed as i_2, so callers see every event passed to trackEvent.
     */
    fun getEvents() : i_2<AnalyticsEvent> {
        return eventsRelay
    }

    fun getUserProperties() : i_2<UserProperty<*>> {
        return userPropertiesRelay
    }

    fun trackEvent(event: AnalyticsEvent) {
        eventsRelay.a(event)
    }

    fun setUserProperty(userProperty: UserProperty<*>) {
        userPropertiesRelay.a(userProperty)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) : AnalyticsTracker {
            // Later calls return the existing instance and ignore the context they pass.
            if(!this::INSTANCE.isInitialized) {
                INSTANCE = AnalyticsTracker(context)
            }
            return INSTANCE
        }

        lateinit var INSTANCE: AnalyticsTracker
    }
}
