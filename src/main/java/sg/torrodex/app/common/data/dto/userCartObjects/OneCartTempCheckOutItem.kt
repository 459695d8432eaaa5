/*
 * Groups parcels for checkout; totalParcel is set on its own and is not derived from the size of
 * parcelList.
 */
package sg.torrodex.app.common.data.dto.userCartObjects

import java.util.ArrayList

data class OneCartTempCheckOutItem(
    val parcelList: List<OneCartParcelItem> = ArrayList(),
    val totalParcel: Int? = null
)
