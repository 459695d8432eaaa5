package dialogs

import android.app.AlertDialog
import android.content.Context

/**
 * Builder for a confirmation dialog: the caller sets the title, message and the positive and
 * negative buttons, then shows it.
 */
class ConfirmDialogBuilder(context: Context) : AlertDialog.Builder(context)
