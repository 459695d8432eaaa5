package app.transition

import android.graphics.drawable.Drawable
import android.view.View
import coil.target.Target

/**
 * Adds the view and the starting image that transitions animate from.
 */
interface TransitionTarget : Target {

    /**
     * Return the underlying [View] for the target.
     */
    val view: View

    /**
     * Return the image the crossfade starts from.
     *
     * May be `null`.
     */
    val placeholder: Drawable?
}
