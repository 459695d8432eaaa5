/*
 * Gson model of one event record; it maps snake_case JSON keys such as date_time and type_code
 * onto nullable properties, so any missing key becomes null.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import com.google.gson.annotations.SerializedName

data class Event(@SerializedName("date_time") val dateTime: String?,
                 @SerializedName("id") val id: String?,
                 @SerializedName("payload") val payload: Payload?,
                 @SerializedName("source") val source: String?,
                 @SerializedName("type_code") val typeCode: String?)
