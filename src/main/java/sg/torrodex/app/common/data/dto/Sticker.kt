package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Product sticker as sent in product and search responses (same keys as StickerParcelable, which
 * is the Room-stored form).
 */
class Sticker {

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("stickerType")
    var stickerType: String? = null

    @Expose
    @SerializedName("priority")
    var priority: Int = 0

    @Expose
    @SerializedName("url")
    var url: String? = null

    @Expose
    @SerializedName("textColor")
    var textColor: String? = null

    @Expose
    @SerializedName("color")
    var color: String? = null

    @Expose
    @SerializedName("usePixelId")
    var isUsePixelId = false

    companion object {
        /**
         * Sorts in ascending priority, so lower numbers come first.
         */
        val stickerPriority =
            Comparator<Sticker> { stickerOne, stickerTwo ->
                stickerOne.priority - stickerTwo.priority
            }
    }
}
