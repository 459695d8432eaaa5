/*
 * Holds an address_id and a label from JSON; Parcelize generates the Parcelable code so instances
 * can go into Bundles.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AdditionalAttributesXX(
    @SerializedName("address_id")
    val addressId: String? = null,
    @SerializedName("label")
    val label: String? = null
) : Parcelable
