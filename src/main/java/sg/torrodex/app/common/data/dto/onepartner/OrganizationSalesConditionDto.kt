/*
 * Groups a shop's sales terms, including guarantee, refund, return, return fees, carrier delivery
 * times and return delay, each as a list of texts tagged with a locale.
 */
package sg.torrodex.app.common.data.dto.onepartner

import com.google.gson.annotations.SerializedName

/**
 * Every list is nullable, and Gson leaves it null when its key is absent from the JSON.
 */
class OrganizationSalesConditionDto(
    @SerializedName("guaranteeModality")
    val guaranteeModality: List<LocalizedStringDto>?,
    @SerializedName("refundModality")
    val refundModality: List<LocalizedStringDto>?,
    @SerializedName("returnModality")
    val returnModality: List<LocalizedStringDto>?,
    @SerializedName("returnFees")
    val returnFees: List<LocalizedStringDto>?,
    @SerializedName("carriersDeliveryTimes")
    val carriersDeliveryTimes: List<LocalizedStringDto>?,
    @SerializedName("returnDelay")
    val returnDelay: List<LocalizedStringDto>?
)
