package app.log

@Deprecated(message = "Use Throwable.capture() instead",
    replaceWith = ReplaceWith("this.capture()")
)
/**
 * A null receiver is ignored, so nullable throwables can be passed without checking first.
 */
fun Throwable?.report() {
    if (this != null) {
        Monitoring.captureException(this)
    }
}

/**
 * Reports the throwable to monitoring. A null receiver is ignored.
 */
@Suppress("DEPRECATION")
fun Throwable?.capture() = report()

@JvmName("captureThrowable")
fun capture(throwable: Throwable?) = throwable.capture()
