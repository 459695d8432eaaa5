/*
 * Groups one return container's lines, offers and method with its fulfiller and container ids, as
 * read by Gson from JSON.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import com.google.gson.annotations.SerializedName

/**
 * A plain class rather than a data class, so it has no generated equals, hashCode or copy.
 */
class ReturnContainer(
    @SerializedName("fulfiller_id")
    val fulfillerId: String?,
    @SerializedName("fulfiller_return_container_id")
    val fulfillerReturnContainerId: String?,
    @SerializedName("fulfiller_return_id")
    val fulfillerReturnId: String,
    @SerializedName("return_container_id")
    val returnContainerId: String,
    @SerializedName("return_lines")
    val returnLines: List<ReturnLine>,
    @SerializedName("return_method")
    val returnMethod: ReturnMethod?,
    @SerializedName("return_offers")
    val returnOffers: List<ReturnOffer>
)
