/*
 * Turns a compensation code into a display label, using a string resource for each of the five
 * known codes and otherwise a spaced, lowercased form of the code passed through titleCaseWords.
 */
package app.returns3

import android.content.Context
import app.util.titleCaseWords
import sg.torrodex.app.R

enum class CompensationType(val code: String) {
    Refund("REFUND"),
    Exchange("EXCHANGE"),
    Repair("REPAIR"),
    Reshipment("RESHIPMENT"),
    AniticipatedRefund("ANTICIPATED_REFUND");

    companion object
    {
        fun labelFor(context: Context, typeCode: String?): String {
            // A null code yields an empty string rather than the fallback label.
            if (typeCode == null) return ""
            // Comparisons are exact and case-sensitive, so "refund" matches no branch and takes
            // the fallback path below, becoming "refund" before titleCaseWords.
            val titleId: Int? =

                if (typeCode == Refund.code)
                    R.string.app_compensation_type_refund
                else if (typeCode == Exchange.code)
                    R.string.app_compensation_tye_exchange
                else if (typeCode == Repair.code)
                    R.string.app_compensation_type_repair
                else if (typeCode == Reshipment.code)
                    R.string.app_compensation_type_reshipment
                else if (typeCode == AniticipatedRefund.code)
                    R.string.app_compensation_type_anticipated_refund
                else
                    null

            var title = titleId?.let { context.getString(it) }
            // Unknown codes are shown as readable words built from the code itself
            if (title == null) title = typeCode.replace("_", " ").lowercase().titleCaseWords

            return title
        }
    }
}
