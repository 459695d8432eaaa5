package app.image

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * Transitions shared by the Glide image loads.
 */
object ImageTransitions {

    /** A cross-fade from the placeholder to the loaded image. */
    fun defaultTransition(): DrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()
}
