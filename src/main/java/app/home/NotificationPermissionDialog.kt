/*
 * Shows a bottom sheet that asks the user to allow notifications. The enable button launches a
 * POST_NOTIFICATIONS permission request, and whatever the result, the sheet closes by clicking the
 * close icon. That icon's listener runs the setEnableNotification callback and then dismisses the
 * dialog. "Not now" also clicks the close icon, so every exit through the buttons runs the
 * callback once. When the system recreates the fragment from saved state, the callback is lost, so
 * the sheet dismisses itself straight away.
 */
package app.home

import android.Manifest
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.activity.result.contract.ActivityResultContracts
import app.ui.binding.NotificationPermissionBinding
import app.util.BaseBottomSheetFragment

class NotificationPermissionDialog(private val setEnableNotification: () -> Unit = {}) : BaseBottomSheetFragment() {
    // Inflated on first access, which onCreateView triggers; later accesses reuse the same views.
    private val binding by lazy { NotificationPermissionBinding.inflate(layoutInflater) }

    // Registered when the fragment is constructed, because activity result launchers must be
    // registered before the fragment is created.
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { isGranted ->
        onPermissionResult(isGranted)
    }

    private fun onEnableClicked(view: View?) {
        setEnableNotification()
        dialog?.dismiss()
    }

    private fun onRequestPermissionClicked(view: View?) {
        requestNotificationPermission()
    }

    private fun onSkipClicked(view: View?) {
        binding.ivClose.performClick()
    }

    // Granted and denied results take the same path.
    private fun onPermissionResult(isGranted: Map<String, Boolean>) {
        if (isGranted.values.all { it }) {
            binding.ivClose.performClick()
        } else {
            binding.ivClose.performClick()
        }
    }

    private fun requestNotificationPermission() {
        permissionLauncher.launch(
            arrayOf(Manifest.permission.POST_NOTIFICATIONS)
        )
    }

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
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pins the sheet to the bottom at full width with content height.
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(MATCH_PARENT, WRAP_CONTENT)
        }
        binding.ivClose.setOnClickListener {
            onEnableClicked(it)
        }
        binding.btnEnableNotification.setOnClickListener {
            onRequestPermissionClicked(it)
        }
        binding.btnNotNow.setOnClickListener {
            onSkipClicked(it)
        }
    }
}
