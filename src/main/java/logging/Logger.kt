package logging

import timber.log.Timber

/**
 * Logging facade over Timber. The companion is the untagged logger, so `Logger.e(t)` and
 * `Logger.instance.e(t)` are the same call; `tag(name)` gives a logger whose lines carry that tag.
 * As in Timber, a message followed by args is a String.format pattern, and nothing is printed until
 * a Timber tree is planted.
 */
open class Logger protected constructor(private val tagName: String?) {

    private fun tree(): Timber.Tree = if (tagName != null) Timber.tag(tagName) else Timber.asTree()

    fun tag(tag: String): Logger = Logger(tag)

    // Debug level
    fun d(message: String?) = tree().d(message)

    fun debug(message: String?, vararg args: Any?) = tree().d(message, *args)

    fun logDebug(message: String?) = tree().d(message)

    fun log(message: String?, vararg args: Any?) = tree().d(message, *args)

    fun log(t: Throwable?) = tree().d(t)

    fun logMessage(message: String?) = tree().d(message)

    fun print(message: String?) = tree().d(message)

    fun printf(format: String?, vararg args: Any?) = tree().d(format, *args)

    fun logFormatted(format: String?, vararg args: Any?) = tree().d(format, *args)

    // Info and warning levels
    fun info(message: String?, vararg args: Any?) = tree().i(message, *args)

    fun warn(message: String?) = tree().w(message)

    // Error level
    fun e(t: Throwable?) = tree().e(t)

    fun e(message: String?) = tree().e(message)

    /** Android Log style: [message] logged under [tag]. */
    fun e(tag: String, message: String?) = Timber.tag(tag).e(message)

    fun error(t: Throwable?) = tree().e(t)

    fun error(message: String?) = tree().e(message)

    /** Android Log style: [message] logged under [tag]. */
    fun error(tag: String, message: String?) = Timber.tag(tag).e(message)

    fun logError(t: Throwable?) = tree().e(t)

    fun logError(message: String?) = tree().e(message)

    fun logException(t: Throwable?) = tree().e(t)

    companion object : Logger(null) {
        val instance: Logger
            get() = this
    }
}
