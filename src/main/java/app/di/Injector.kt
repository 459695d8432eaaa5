package app.di

import android.app.Activity
import android.app.Service
import sg.torrodex.app.App

/**
 * Entry point for activity and service injection. Each call hands the instance to the injector the
 * App holds for its kind, which sets its @Inject members (presenter, trackers, preferences).
 */
object Injector {

    fun inject(activity: Activity) {
        (activity.application as App).activityInjector.inject(activity)
    }

    fun inject(service: Service) {
        (service.application as App).serviceInjector.inject(service)
    }
}
