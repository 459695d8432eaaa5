package ui.target

import android.view.View

/**
 * A [DrawableTarget] that also has an associated view.
 *
 * @param T The type of the associated view.
 */
interface ViewTarget<T : View> : DrawableTarget {
    /**
     * The view associated with this target, typed as T.
     */
    fun getView(): T
}
