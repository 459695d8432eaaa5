/*
 * Describes a bag product with its price, stock, size and identifiers, and can be passed between
 * Android components as a Parcelable.
 */
package sg.torrodex.app.common.data.dto.userCartObjects

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RecyclableBag(
    val name: String,
    val price: Double,
    val imageURL: String,
    val size: String,
    val inStock: Boolean,
    val modelId: String,
    val itemId: String,
    val brand: String,
    val weight: Double,
    val productType: String,
    val color: String
) : Parcelable
