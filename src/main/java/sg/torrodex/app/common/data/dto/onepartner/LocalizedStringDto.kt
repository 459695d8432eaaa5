/*
 * Holds one text value together with the locale it is written for.
 */
package sg.torrodex.app.common.data.dto.onepartner

import com.google.gson.annotations.SerializedName

class LocalizedStringDto(
    @SerializedName("locale")
    val locale: String,
    @SerializedName("value")
    val value: String
)
