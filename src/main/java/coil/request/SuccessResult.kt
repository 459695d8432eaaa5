package coil.request

import android.graphics.drawable.Drawable
import coil.request.i_2

/**
 * The result of a successful request.
 *
 * @param drawable The drawable returned by the execution.
 * @param request The request that was executed.
 * @param metadata Additional information about the executed request.
 */
data class SuccessResult(
    override val drawable: Drawable,
    override val request: i_2,
    val metadata: ImageResult.Metadata
) : ImageResult()
