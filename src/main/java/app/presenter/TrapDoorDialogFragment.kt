/*
 * Shows a password prompt as an AlertDialog and passes the entered text to a listener.
 * onCreateDialog inflates the layout into customView and adds Done and Cancel buttons.
 * onCreateView returns that same view, so onCreateDialog must run first or the lateinit access
 * throws. Done reads passwordInput, trims it, calls the listener set by
 * setTrapDoorDialogClickListener if there is one, and then dismisses; Cancel only dismisses.
 */
package app.presenter

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import sg.torrodex.app.R.id as ResourceIds
import com.google.android.material.textfield.TextInputEditText
import sg.torrodex.app.R

class TrapDoorDialogFragment : DialogFragment() {

    lateinit var customView: View
    private val viewCache = mutableMapOf<Int, View>()
    private var passwordListener: PasswordListener? = null

    interface PasswordListener {
        fun onPasswordEntered(password: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        customView = View.inflate(context, R.layout.layout_trap_door, null)
        return AlertDialog.Builder(activity)
            .setView(customView)
            .setPositiveButton(getString(R.string.btn_done_button_text), ::onPasswordConfirmed)
            .setNegativeButton(getString(R.string.app_cancel_label), ::onCancelClicked)
            .create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return customView
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window to full width, with height wrapping the content, once the dialog's
        // window exists.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    private fun clearViews() {
        viewCache.clear()
    }

    private fun onPasswordConfirmed(dialog: DialogInterface, which: Int) {
        val editText = customView.findViewById<TextInputEditText>(ResourceIds.passwordInput)
        // trim with it <= ' ' strips leading and trailing spaces and control characters; if no
        // listener is set, the password is dropped.
        passwordListener?.onPasswordEntered(editText?.text.toString().trim { it <= ' ' })
        dialog.dismiss()
    }

    private fun onCancelClicked(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }

    fun setTrapDoorDialogClickListener(trapDoorDialogClickListener: PasswordListener?) {
        passwordListener = trapDoorDialogClickListener
    }

    companion object {
        private val TAG = TrapDoorDialogFragment::class.java.simpleName

        fun newInstance() = TrapDoorDialogFragment()
    }
}
