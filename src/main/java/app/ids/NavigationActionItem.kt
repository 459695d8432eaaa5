/*
 * Parcelable holder of a drawable id, an optional tint color and a navigation action id.
 */
package app.ids

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NavigationActionItem(val drawableId: Int, val tintColor: Int?, val navigationActionId: Int) : Parcelable
