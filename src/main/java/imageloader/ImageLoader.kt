package imageloader

/**
 * An image loader whose memory cache can be trimmed when the system asks.
 */
interface ImageLoader {
    fun logger(): Logger?
    fun trimMemory(level: Int)

    interface Logger {
        fun log(tag: String, message: String)
    }
}
