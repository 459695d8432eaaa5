/*
 * Holds amount and status from JSON as nullable strings, and is Parcelable through the generated
 * Parcelize implementation.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AdditionalAttributesXXXXXXXXXXXXX(
    @SerializedName("amount")
    val amount: String? = null,
    @SerializedName("status")
    val status: String? = null
) : Parcelable
