package sound

/**
 * A sound to play: a raw resource id (0 when none) or the name of an asset file.
 */
interface BundleSizeSelectMainAdapter {
    fun resourceId(): Int
    fun assetName(): String?
}

/**
 * Something that loads its sound before it is played.
 */
interface AddToCartView {
    fun loadSound()
}
