/*
 * Fragment extensions that build and show AlertDialogs from the fragment's context and call the
 * optional listener only when the positive button is pressed. The message dialog has a single OK
 * button and a caller-chosen title. The yes/no and confirm dialogs use the app name as title and
 * add a No button that only dismisses.
 */
package app.util

import android.app.AlertDialog
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import sg.torrodex.app.R

fun Fragment.showMessageDialog(@StringRes title: Int, message: String, listener: ((() -> Unit))?) {
    val builder = AlertDialog.Builder(context)
    builder.setTitle(title)
    builder.setMessage(message)
    // With cancel turned off, the back key and outside taps can't close the dialog, so pressing a
    // button is the only way out.
    builder.setCancelable(false)
    builder.setPositiveButton(
            context?.resources?.getString(R.string.app_ok_label)
    ) { dialog, _ ->
        dialog?.dismiss()
        listener?.invoke()
    }
    builder.create().show()
}
fun Fragment.showYesNoDialog(@StringRes message: Int, listener: ((() -> Unit))?) {
    val builder = AlertDialog.Builder(context)
    builder.setTitle(R.string.app_name)
    builder.setMessage(message)
    builder.setCancelable(false)
    builder.setPositiveButton(
            context?.resources?.getString(R.string.app_yes_label)
    ) { dialog, _ ->
        dialog?.dismiss()
        listener?.invoke()
    }
    builder.setNegativeButton(
            context?.resources?.getString(R.string.app_no_label)
    ) { dialog, _ ->
        dialog?.dismiss()
    }
    builder.create().show()
}

/**
 * Builds exactly the same dialog as showYesNoDialog, step for step.
 */
fun Fragment.showConfirmDialog(@StringRes message: Int, listener: ((() -> Unit))?) {
    val builder = AlertDialog.Builder(context)
    builder.setTitle(R.string.app_name)
    builder.setMessage(message)
    builder.setCancelable(false)
    builder.setPositiveButton(
            context?.resources?.getString(R.string.app_yes_label)
    ) { dialog, _ ->
        dialog?.dismiss()
        listener?.invoke()
    }
    builder.setNegativeButton(
            context?.resources?.getString(R.string.app_no_label)
    ) { dialog, _ ->
        dialog?.dismiss()
    }
    builder.create().show()
}
