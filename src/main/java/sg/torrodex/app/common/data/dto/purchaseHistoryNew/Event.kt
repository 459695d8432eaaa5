/*
 * Carries one event parsed by Gson from snake_case JSON keys and passed between Android components
 * as a Parcelable.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * RawValue makes Parcelize write payload values generically, so unsupported value types fail only
 * at runtime.
 */
@Parcelize
class Event(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("source")
    val source: String? = null,

    @SerializedName("type_code")
    val typeCode: String? = null,

    @SerializedName("date_time")
    val dateTime: String? = null,

    @SerializedName("payload")
    val payload: Map<String?, @RawValue Any?>? = null
) : Parcelable
