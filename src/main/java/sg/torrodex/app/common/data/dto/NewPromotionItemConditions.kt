/*
 * Holds the conditions on a promotion: the qualifying SKUs, a customer id and specific days, with
 * the days kept as untyped Gson values.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class NewPromotionItemConditions {

    @SerializedName("skus")
    val skus: List<NewPromotionItemConditionsSkus>? = null

    @SerializedName("customer_id")
    val customerId: String? = null

    @SerializedName("specific_days")
    val specificDays: List<Any>? = null

}
