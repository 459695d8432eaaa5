/*
 * Identifies one SKU in a promotion's conditions by its id and its code.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class NewPromotionItemConditionsSkus {

    @SerializedName("sku_id")
    val skuId: String? = null

    @SerializedName("sku_code")
    val skuCode: String? = null

}
