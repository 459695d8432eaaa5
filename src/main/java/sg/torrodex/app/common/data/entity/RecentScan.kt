/*
 * Holds one scanned item's name, price, image, model number and scan time, which Gson maps from
 * snake_case JSON keys. The id has no serialized name, so Gson uses the field name itself.
 */
package sg.torrodex.app.common.data.entity

import com.google.gson.annotations.SerializedName

class RecentScan {

    @SerializedName("scanned_item_name")
    var scannedItemName: String? = null

    @SerializedName("scanned_item_price")
    var scannedItemPrice: Double = 0.toDouble()

    @SerializedName("scanned_item_image")
    var scannedItemImage: String? = null

    @SerializedName("scanned_date_time")
    var scannedDateTime: String? = null

    @SerializedName("scanned_model_num")
    var scannedModelNum: String? = null

    var id: Long? = null

}
