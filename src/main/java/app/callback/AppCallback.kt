package app.callback

/**
 * Result of applying the app settings (language, country) again.
 */
interface AppCallback {
    /** [change] is true when the settings were changed, so they may have to be applied again. */
    fun onComplete(change: Boolean)

    fun onFailure() {}
}
