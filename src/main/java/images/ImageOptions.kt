package images

import com.bumptech.glide.request.RequestOptions

/**
 * Glide request options shared by image lists.
 */
object ImageOptions {
    /**
     * Glide's own defaults; callers add placeholders and transformations themselves.
     */
    fun defaultOptions(): RequestOptions = RequestOptions()
}
