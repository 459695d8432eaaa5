package coil.request

import android.graphics.drawable.Drawable
import q3.e_2
import v3.l_2
import coil.request.i_2

/**
 * A sealed class that represents the result of executing a request.
 */
sealed class ImageResult {

    /**
     * The request that was executed.
     */
    abstract val request: i_2

    /**
     * The [Drawable] that should be set on the execution's target.
     */
    abstract val drawable: Drawable?

    /** Additional metadata about the request. */
    data class Metadata(

        /**
         * The key for the loaded drawable in the memory cache.
         */
        val memoryCacheKey: l_2?,

        /** True if [drawable] was sampled in memory. */
        val isSampled: Boolean,

        /** The source that provided the [drawable]. */
        val dataSource: e_2,

        /** True if the placeholder's memory cache key is present in the memory cache. */
        val isPlaceholderMemoryCacheKeyPresent: Boolean
    )
}
