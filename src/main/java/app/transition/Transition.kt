package app.transition

import coil.request.ImageResult

/**
 * Transition classes are used to animate between two images.
 */
interface Transition {

    /**
     * Applies result to target and may suspend until any animation finishes.
     */
    suspend fun transition(target: TransitionTarget, result: ImageResult)

    companion object {
        /**
         * A reference to the [NoneTransition] instance.
         */
        @JvmField
        val NONE: Transition = NoneTransition
    }
}
