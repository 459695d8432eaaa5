/*
 * Holds one amount adjustment with its reason and type codes, mapped by Gson from JSON and
 * Parcelable for passing between Android components.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class FillFillmentAdjustment(
    @SerializedName("amount")
    val amount: Double? = null,

    @SerializedName("reason_code")
    val reasonCode: String? = null,

    @SerializedName("type_code")
    val typeCode: String? = null
) : Parcelable
