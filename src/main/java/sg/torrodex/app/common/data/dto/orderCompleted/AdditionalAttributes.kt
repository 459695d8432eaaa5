/*
 * Carries extra address details, an address id and a label, as a Parcelable for passing between
 * Android components.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Both fields default to null, so a missing JSON key stays null.
 */
@Parcelize
data class AdditionalAttributes(
    @SerializedName("address_id")
    val addressId: String? = null,
    @SerializedName("label")
    val label: String? = null
) : Parcelable
