package imageoptions

import com.bumptech.glide.request.RequestOptions
import sg.torrodex.app.R

/**
 * Shared Glide options for the sport tiles: the same placeholder while loading and on error, and
 * a centre crop, as the category tiles use.
 */
object DeliveryInfoProvider {
    fun requestOptions(): RequestOptions = RequestOptions()
        .placeholder(R.drawable.ic_placeholder_decathlon)
        .error(R.drawable.ic_placeholder_decathlon)
        .centerCrop()
}
