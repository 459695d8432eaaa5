package scheduler

import io.reactivex.Scheduler

/**
 * The Rx schedulers that presenters and repositories run on, passed in so that tests can supply
 * their own: io() for blocking work (network, database, files), ui() for delivering results on
 * the Android main thread.
 */
interface SchedulerProvider {
    fun io(): Scheduler

    fun ui(): Scheduler
}
