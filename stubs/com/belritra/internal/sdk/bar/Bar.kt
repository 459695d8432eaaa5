// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.internal.sdk.bar

/** Work to run on a thread the SDK asked for. */
abstract class Callable {
    abstract fun run()
}

/** A thread the SDK runs work on. */
abstract class HandlerThread {
    abstract fun quitSafely()
}

/** Makes the SDK's threads. */
abstract class HandlerThreadCreator {
    abstract fun create(name: String, function: Callable): HandlerThread
}

/** Where the SDK gets its threads from. */
object ThreadFactory {
    @Volatile
    var factory: HandlerThreadCreator? = null
        private set

    @JvmStatic
    fun setFactory(creator: HandlerThreadCreator) {
        factory = creator
    }
}

/** Files the SDK reads and writes (its resources and cache). */
abstract class Filesystem {
    abstract fun readFile(path: String): ByteArray?
    abstract fun writeFile(path: String, data: ByteArray): Boolean

    companion object {
        @Volatile
        var instance: Filesystem? = null
            private set

        @JvmStatic
        fun setInstance(filesystem: Filesystem) {
            instance = filesystem
        }
    }
}

/** Gives the SDK its user-facing texts by key. */
abstract class Localizer {
    abstract fun localize(key: String): String?
}

object LocalizerHandler {
    @Volatile
    var defaultLocalizer: Localizer? = null
        private set

    @JvmStatic
    fun setDefaultLocalizer(localizer: Localizer) {
        defaultLocalizer = localizer
    }
}
