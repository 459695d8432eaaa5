/*
 * Shipping fee figures of a completed order, with the fee's taxes held as a list of Taxe entries;
 * every field stays null when its key is absent.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShippingFees(
    @SerializedName("adjustment_amount") val adjustmentAmount: Double? = null,
    @SerializedName("amount") val amount: Double? = null,
    @SerializedName("taxes") val taxes: List<Taxe>? = null
) : Parcelable
