/*
 * Supplies the SDK with handler threads at a fixed priority: each created thread wraps an Android
 * HandlerThread that runs the given Callable once its looper is prepared. The wrapper logs an
 * InterruptedException from quitSafely instead of throwing it.
 */
package app.scan

import com.belritra.datacapture.core.SdkErrorLogger
import com.belritra.internal.sdk.bar.Callable
import com.belritra.internal.sdk.bar.HandlerThread
import com.belritra.internal.sdk.bar.HandlerThreadCreator

class HandlerThreadFactory(private val threadPriority: Int) : HandlerThreadCreator() {
    override fun create(name: String, function: Callable): HandlerThread {
        return SafeQuitHandlerThread(name, function, threadPriority)
    }

    private class CallbackHandlerThread(
        name: String,
        private val callable: Callable,
        priority: Int,
    ) : android.os.HandlerThread(name, priority) {
        override fun onLooperPrepared() {
            super.onLooperPrepared()
            // Runs on the new thread itself, after its looper is prepared.
            callable.run()
        }
    }

    private class SafeQuitHandlerThread(
        name: String,
        callable: Callable,
        priority: Int,
    ) : HandlerThread() {
        private val thread = CallbackHandlerThread(name, callable, priority)

        init {
            // Starting in init means each thread returned by create is already running.
            thread.start()
        }

        override fun quitSafely() {
            try {
                thread.quitSafely()
            } catch (e: InterruptedException) {
                SdkErrorLogger.log(e)
            }
        }
    }
}
