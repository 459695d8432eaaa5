/*
 * One tax line with a nullable code, rate and value; ShippingFees holds these in its taxes list.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Taxe(
    @SerializedName("code") val code: String? = null,
    @SerializedName("rate") val rate: Double? = null,
    @SerializedName("value") val value: Double? = null
) : Parcelable
