/*
 * Describes a single promotion as Gson reads it from JSON, with its code, dates, usage counts,
 * channel, conditions and application. Most properties are val with a null default, yet Gson sets
 * them through reflection; status alone is var, so it can also be changed after parsing.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class NewPromotionItem {

    @SerializedName("id")
    val id: Int? = null

    @SerializedName("title")
    val title: String? = null

    @SerializedName("description")
    val description: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("code")
    val code: String? = null

    @SerializedName("created_by_application")
    val createdByApplication: String? = null

    @SerializedName("created_by_user")
    val createdByUser: String? = null

    @SerializedName("start_date")
    val startDate: String? = null

    @SerializedName("end_date")
    val endDate: String? = null

    @SerializedName("limit_usage")
    val limitUsage: Int? = null

    @SerializedName("usage_counter")
    val usageCounter: Int? = null

    @SerializedName("pixl_id")
    val pixlId: Int? = null

    @SerializedName("channel")
    val channel: NewPromotionItemChannel? = null

    @SerializedName("action")
    val action: Any? = null

    @SerializedName("conditions")
    val conditions: NewPromotionItemConditions? = null

    @SerializedName("application")
    val application: PromotionApplication? = null

    /**
     * Yields the id as text, for example "42" for id 42, and "null" when id is absent.
     */
    override fun toString(): String {
        return id.toString()
    }
}
