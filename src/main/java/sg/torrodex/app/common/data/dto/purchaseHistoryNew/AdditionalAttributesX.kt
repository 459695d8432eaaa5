/*
 * Holds a customer_id read by Gson, and can be passed between Android components as a Parcelable.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AdditionalAttributesX(
    @SerializedName("customer_id")
    val customerId: String? = null
) : Parcelable
