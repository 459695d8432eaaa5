package ui.target

import android.graphics.drawable.Drawable

/**
 * Receives the [Drawable]s of a resource load.
 */
interface DrawableTarget {
    /**
     * The resource load has succeeded and the result has been delivered.
     *
     * @param result The loaded [Drawable].
     */
    fun onResourceReady(result: Drawable)

    /**
     * The load has started.
     *
     * @param placeholder The placeholder to display before the resource load has finished.
     */
    fun onLoadStarted(placeholder: Drawable?)

    /**
     * The load has failed.
     *
     * @param error The error [Drawable] to display if the resource load failed.
     */
    fun onLoadFailed(error: Drawable?)
}
