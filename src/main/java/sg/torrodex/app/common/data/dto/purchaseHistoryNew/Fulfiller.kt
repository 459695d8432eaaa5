/*
 * Holds a fulfiller's name, type code and two reference strings, read by Gson from snake_case JSON
 * keys and passed around as a Parcelable.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable and defaults to null.
 */
@Parcelize
data class Fulfiller(
    @SerializedName("partner_reference")
    val partnerReference: String? = null,

    @SerializedName("reference")
    val reference: String? = null,

    @SerializedName("type_code")
    val typeCode: String? = null,

    @SerializedName("name")
    val name: String? = null
) : Parcelable
