/*
 * Wraps the select_shipping_option list, which stays empty when that key is missing.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class FulfillerRemoteData {
    @SerializedName("select_shipping_option")
    val options: List<FulfillerOption> = emptyList()
}
