/*
 * Shipping entry of a completed order, parsed by Gson from snake_case JSON keys and made
 * Parcelable by Parcelize so it can travel in Intents or Bundles.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * fulfillerName and isScanPay lack SerializedName, so Gson matches them by field name; both are
 * var, so callers can set them after parsing.
 */
@Parcelize
data class Shipping(
    @SerializedName("containers") val containers: MutableList<Container>? = null,
    @SerializedName("fulfiller_id") val fulfillerId: String? = null,
    @SerializedName("shipping_id") val shippingId: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    var fulfillerName: String? = null,
    var isScanPay: Boolean? = false,
) : Parcelable
