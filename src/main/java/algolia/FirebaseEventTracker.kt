/*
 * Forwards app analytics to Firebase Analytics. On construction it subscribes to the
 * AnalyticsTracker event and user-property streams, filters each item, passes it to a hook,
 * converts it and then logs it. Items not already of the tracked types become placeholders named
 * "junk", which logEvent and setUserProperty drop. Event parameters are copied into a Bundle by
 * type, and each entry of a user-property map is written as a separate string property.
 */
package algolia

import analytics.AnalyticsEvent
import android.content.Context
import android.os.Bundle
import app.analytics2.AnalyticsTracker
import app.analytics2.UserProperty
import app.log.capture
import app.userprofile.UserProfileEvent
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseEventTracker (context: Context) : BaseTracker<AnalyticsEvent, UserProfileEvent>() {
    private val eventManager: AnalyticsTracker =AnalyticsTracker.getInstance(context)
    /**
     * Assigned in init before the subscriptions start, because logEvent and setUserProperty use
     * it.
     */
    private val firebaseAnalytics: FirebaseAnalytics

    /**
     * Both flags are read in init to decide which of the two subscriptions are started.
     */
    open val shouldSubscribeEvents=true
    open val shouldSubscribeProperties=true

    init {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)

        if(shouldSubscribeEvents)
            subscribeToEvents()

        if(shouldSubscribeProperties)
            subscribeToProperties()

    }

     /**
      * Empty hook called through doOnNext after filtering and before conversion.
      */
     open fun onPropertyReceived(property: UserProperty<*>) {

    }

     open fun onEventReceived(event: app.analytics2.AnalyticsEvent) {
    }


     open protected fun toTrackedEvent(event: app.analytics2.AnalyticsEvent): AnalyticsEvent {
        // Anything else becomes a "junk" event with null params, which logEvent returns on without
        // logging.
        if(event is AnalyticsEvent)
            return event
        else
            return AnalyticsEvent("junk",null)

    }

     open protected fun toTrackedProperty(property: UserProperty<*>) : UserProfileEvent{
        // Anything else becomes a placeholder whose "junk" key makes setUserProperty return
        // without setting anything.
        if(property is UserProfileEvent)
            return property
        else
            return UserProfileEvent("junk", hashMapOf(), 401)
    }

     /**
      * Always true here, so every event passes the filter.
      */
     open protected fun isEventEnabled(event: app.analytics2.AnalyticsEvent): Boolean {
        return true
    }
     open protected fun isPropertyEnabled(property: UserProperty<*>) : Boolean{
        return true

    }


    private fun toBundle(values: HashMap<String, Any>?): Bundle? {
        // Null or empty params give null, and logEvent then logs the event with no parameters.
        if(values == null || values.isEmpty()) {
            return null
        }

        val keys = values.keys
        val bundle = Bundle()
        for(key in keys) {
            putBundleValue(key, values[key], bundle)
        }
        return bundle
    }

    /**
     * Only String, Int, Double, Long and Boolean values, and lists of bundles (the "items" of
     * ecommerce events), are copied; null and any other type are skipped without notice.
     */
    private fun putBundleValue(key: String, value: Any?, args: Bundle): Unit {
        // An exception from a put is passed to capture, and toBundle continues with the remaining
        // keys.
        try {
            when (value) {
                is String -> args.putString(key, value)
                is Int -> args.putInt(key, value)
                is Double -> args.putDouble(key, value)
                is Long -> args.putLong(key, value)
                is Boolean -> args.putBoolean(key, value)
                is List<*> -> args.putParcelableArrayList(key, ArrayList(value.filterIsInstance<Bundle>()))

            }
        }
        catch (ex: Exception) {
            capture(ex)
        }
    }

    private fun subscribeToEvents() {
        // Order per event: the filter, then the onEventReceived hook, then conversion, then
        // logEvent.
        eventManager.getEvents()
                .filter { isEventEnabled(it) }
                .doOnNext { onEventReceived(it) }
                .map { toTrackedEvent(it) }
                .subscribeWith(object : io.reactivex.observers.DisposableObserver<AnalyticsEvent>() {
                    override fun onNext(cleverTapEvent: AnalyticsEvent) {
                        logEvent(cleverTapEvent)
                    }

                    // Empty, so an upstream error ends this subscription silently and later events
                    // are not logged.
                    override fun onError(throwable: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
    }

    private fun subscribeToProperties() {
        // Same order as for events: filter, hook, conversion, then setUserProperty.
        eventManager.getUserProperties()
                .filter{ isPropertyEnabled(it) }
                .doOnNext{ onPropertyReceived(it) }
                .map{ toTrackedProperty(it) }
                .subscribeWith(object : io.reactivex.observers.DisposableObserver<UserProfileEvent>() {
                    override fun onNext(property: UserProfileEvent) {
                        setUserProperty(property)
                    }
                    // Empty, so an error ends property forwarding without notice.
                    override fun onError(throwable: Throwable) {

                    }
                    override fun onComplete() {

                    }

                })
    }


    protected open fun logEvent(transformedEvent: AnalyticsEvent?) {
        if(firebaseAnalytics != null && transformedEvent != null) {
            if("junk" == transformedEvent.name) {
                return
            }

            val bundle = toBundle(transformedEvent.params)
            // The bundle can be null or empty when params hold only skipped types; the event is
            // then logged with null parameters.
            if(bundle == null || bundle.isEmpty) {
                firebaseAnalytics!!.logEvent(transformedEvent.name, null)
            }
            else {
                firebaseAnalytics!!.logEvent(transformedEvent.name, bundle)
            }
        }
    }

    protected open fun setUserProperty(property: UserProfileEvent?) {
        if(firebaseAnalytics != null && property != null) {
            if("junk" == property.key) {
                return
            }

            // The value is treated as a map of property names to values; a null or empty map sets
            // nothing.
            val params = property.value as HashMap<String, Any>?
            if(params == null || params.isEmpty()) {
                return
            }

            for (k in params.keys) {
               // Each entry becomes its own Firebase user property, with its value converted
               // through toString; for example, a "tier" value of 3 is set as "3" and a null value
               // as "null".
               firebaseAnalytics!!.setUserProperty(k,params.get(k).toString())
                // Logs each property that was set under the "Event" tag.
                timber.log.Timber.tag("Event").d("setUserProperty [$k]= ${params[k]}")

            }
        }
    }
}
