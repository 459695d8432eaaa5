/*
 * Subtotal of a completed order: an amount and an adjustment amount, both nullable Doubles, mapped
 * by Gson and Parcelable.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Subtotal(
    @SerializedName("adjustment_amount") val adjustmentAmount: Double? = null,
    @SerializedName("amount") val amount: Double? = null
) : Parcelable
