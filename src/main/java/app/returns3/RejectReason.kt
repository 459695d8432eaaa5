/*
 * Turns a reject reason code plus an optional free-text comment into a display label: six known
 * codes map to localized strings and override the comment, and any other code shows the comment or
 * a generic label.
 */
package app.returns3

import android.content.Context
import sg.torrodex.app.R

enum class RejectReason(val code: String) {
    DamagedOrUsed("DAMAGED_OR_USED"),
    MissingComponent("MISSING_COMPONENT"),
    NotEligible("NOT_ELIGIBLE"),
    OutOfReturnWindow("OUT_OF_RETURN_WINDOW"),
    NotReceived("NOT_RECEIVED"),
    PendingProcessing("PENDING_PROCESSING"),
    Other("OTHER");

    companion object
    {
        fun labelFor(context: Context, code: String?, comment: String?): String {
            // The comment is only the default, so it survives only when no known code matches,
            // including a null code.
            var title = comment
            if (code == DamagedOrUsed.code)
                title = context.getString(R.string.app_reject_reason_damaged_or_used)
            else if (code == MissingComponent.code)
                title = context.getString(R.string.app_reject_reason_missing_component)
            else if (code == NotEligible.code)
                title = context.getString(R.string.app_reject_reason_not_eligible)
            else if (code == OutOfReturnWindow.code)
                title = context.getString(R.string.app_reject_reason_out_of_return_window)
            else if (code == NotReceived.code)
                title = context.getString(R.string.app_reject_reason_not_received)
            else if (code == PendingProcessing.code)
                title = context.getString(R.string.app_reject_reason_pending_processing)
            // Unknown codes keep the given comment, or fall back to the generic label
            else if (title == null)
                // Other has no branch of its own, so "OTHER" lands here: with comment "Box opened"
                // the label is "Box opened", and with a null comment it is the generic label.
                title = context.getString(R.string.app_reject_reason_other)

            return title
        }
    }
}
