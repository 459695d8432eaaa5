/*
 * Shows a confirmation dialog anchored to the bottom of the screen, in one of two layouts: login
 * or add-address. checkAddressUI picks the layout once. onCreateView inflates the matching
 * binding, and onViewCreated sizes the window and wires that binding's OK and cancel buttons. OK
 * runs the onClick callback and then dismisses; cancel only dismisses.
 */
package cart.delete

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.ui.binding.WarningForAddressBinding
import app.ui.binding.WarningForLoginBinding

class AlertDialogFragment(
    /** This is used to know which alertDialog will be shown to user */
    private val checkAddressUI: Boolean? = null,
    private val onClick: () -> Unit = {}
) : DialogFragment() {

    // Only the binding that matches checkAddressUI is ever assigned. Reading the other one throws,
    // because lateinit properties have no default value.
    lateinit var bindingForLoginAlert: WarningForLoginBinding
    lateinit var bindingForAddAddressAlert: WarningForAddressBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system rebuilds it after a restart without the callback it was made with, so it
        // closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view: ConstraintLayout
        // Only an explicit false picks the login layout; true and null both fall through to the
        // address layout. onViewCreated repeats the same test, so its listeners always attach to
        // the binding that was inflated.
        if (checkAddressUI == false) {
            bindingForLoginAlert =
                WarningForLoginBinding.inflate(inflater, container, false)

            view = bindingForLoginAlert.rootView
        } else {
            bindingForAddAddressAlert =
                WarningForAddressBinding.inflate(inflater, container, false)

            view = bindingForAddAddressAlert.rootView
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The window is pinned to the bottom edge, full width and only as tall as its content. A
        // missing dialog or window skips this without error.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        if (checkAddressUI == false) {

            bindingForLoginAlert.okText.setOnClickListener {
                onLoginConfirm(it)
            }

            bindingForLoginAlert.cancelText.setOnClickListener {
                onLoginCancel(it)
            }

        } else {
            bindingForAddAddressAlert.okText.setOnClickListener {
                onAddAddressConfirm(it)
            }
            bindingForAddAddressAlert.cancelText.setOnClickListener {
                onAddAddressCancel(it)
            }
        }
    }

    // The callback runs first, so it executes while the dialog is still showing.
    private fun onLoginConfirm(view: View) {
        onClick.invoke()
        dialog?.dismiss()
    }

    private fun onLoginCancel(view: View) {
        dialog?.dismiss()
    }

    private fun onAddAddressConfirm(view: View) {
        onClick.invoke()
        dialog?.dismiss()
    }

    private fun onAddAddressCancel(view: View) {
        dialog?.dismiss()
    }
}
