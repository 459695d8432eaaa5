package animations

/**
 * Told when a [ScaleAnimation] starts moving its view and when it has come to rest.
 */
interface AnimationListener {
    fun onStart()

    fun onEnd()
}
