package animation

/**
 * What a spring animation drives on a view. SCALEXY scales both axes together, TRANSLATEY and
 * SLIDE_FROM_BOTTOM move the view vertically, SLIDE_FROM_RIGHT moves it horizontally, and ALPHA
 * fades it.
 */
enum class AnimationType {
    SCALEXY,
    TRANSLATEY,
    ALPHA,
    SLIDE_FROM_RIGHT,
    SLIDE_FROM_BOTTOM
}
