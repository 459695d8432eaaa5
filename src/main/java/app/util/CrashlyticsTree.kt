/*
 * Timber tree that skips verbose, debug and info logs and sends the rest to Crashlytics, setting
 * priority, tag and message as custom keys and recording each log as a non-fatal exception.
 */
package app.util

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) {
            return
        }

        FirebaseCrashlytics.getInstance().setCustomKey("priority", priority)
        FirebaseCrashlytics.getInstance().apply {
            tag?.let { setCustomKey("tag", it) }
            setCustomKey("message", message)

            if (t == null) {
                // Without a throwable, the message is wrapped in an Exception so that the log
                // still appears as a recorded exception.
                recordException(Exception(message))
            } else {
                recordException(t)
            }
        }
    }

    companion object {

    }

}
