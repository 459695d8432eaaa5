/*
 * Shows a camera barcode scanner, reports a successful read to the caller as a fragment result,
 * then leaves the screen. onCreateView reads which screen opened it, asks for camera permission,
 * and posts an offline notice and toolbar settings to either PurchaseFlowEventBus or
 * ScreenTracker, depending on that source. onViewCreated builds the capture context, camera,
 * capture mode and capture view. onResume and onPause switch scanning and the camera on and off,
 * and the permission callbacks either resume scanning or show a dialog that leads to app settings.
 * The first new barcode in a session update disables capture, sets the result and pops the back
 * stack.
 */
package sg.torrodex.app.purchaseFlow.billdetail

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import app.barcode.capture.BarcodeCapture
import app.barcode.capture.BarcodeCaptureListener
import app.barcode.capture.BarcodeCaptureSettings
import app.barcode.capture.SessionHolder
import app.ids.BaseFragment
import sg.torrodex.app.R.id as ResourceIds
import framesource.CameraFrameSource
import app.checkout.PurchaseFlowEventBus
import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.core.data.FrameData
import com.belritra.datacapture.core.source.FrameSourceState
import com.belritra.datacapture.core.ui.DataCaptureView
import datacapture.DataCaptureContext
import app.home.ScreenTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.CaptureOverlayListener
import logging.Logger
import navigation.ext.findNavController
import app.ordercompleted.view.OrderCompletedViewContract
import app.ordercompleted.view.PurchaseSummaryPresenter
import scanoverlay.BarcodeScanner
import app.log.capture
import sg.torrodex.app.R
import app.util.AppUtils
import app.util.PermissionHelper
import java.util.Arrays
import java.util.HashSet

class ScanQrCodeFragment :
    BaseFragment<PurchaseSummaryPresenter>(),
    OrderCompletedViewContract,
    BarcodeCaptureListener {
    /**
     * Created in setUpScanner. It holds the camera as its frame source and the capture mode as a
     * component, and both are detached in onDestroyView.
     */
    private var dataCaptureContext: DataCaptureContext? = null

    private var barcodeCapture: BarcodeCapture? = null
    private var camera: CameraFrameSource? = null
    private var dataCaptureView: DataCaptureView? = null

    /**
     * Only the value PurchaseFlowActivity routes events to PurchaseFlowEventBus; any other value
     * sends them to ScreenTracker.
     */
    private var source: String? = null
    private var isFromSecurityCheck: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_scan_qr_code, container, false)
        // Both a missing argument and missing arguments fall back to HomeActivity.
        source = arguments?.getString("source", "HomeActivity") ?: "HomeActivity"
        isFromSecurityCheck = arguments?.getBoolean("IS_FROM_SECURITY_CHECK", false) ?: false

        // The answer arrives later in onRequestPermissionsResult under code 5, so the setup below
        // does not wait for the grant.
        requestPermissions(arrayOf(Manifest.permission.CAMERA), 5)
        // This only reports that the device is offline; the screen is still built and scanning
        // still starts.
        if (!AppUtils.isNetworkConnected(requireContext())) {
            if (source == "PurchaseFlowActivity") {
                PurchaseFlowEventBus.getInstance().post(
                    PurchaseFlowEventBus.CartEvent(
                        "internet not available",
                        null
                    )
                )
            } else {
                ScreenTracker.getInstance().post(
                    ScreenTracker.TrackingEvent(
                        "internet not available",
                        null
                    )
                )
            }
        }

        // Transparent toolbar with the cart hidden. The same bundle goes to whichever bus the
        // source selects.
        val bundle = Bundle()
        bundle.putInt(
            "toolbarVisibility",
            View.VISIBLE
        )
        bundle.putInt("toolbarColor", Color.TRANSPARENT)
        bundle.putBoolean("backColor", true)
        bundle.putInt("cartVisibility", View.GONE)
        if (source == "PurchaseFlowActivity") {
            PurchaseFlowEventBus.getInstance().post(
                PurchaseFlowEventBus.CartEvent(
                    "update_toolbar",
                    bundle
                )
            )
        } else {
            ScreenTracker.getInstance().post(
                ScreenTracker.TrackingEvent(
                    "update_toolbar",
                    bundle
                )
            )
        }

        return view
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // This runs before super.onViewCreated. setUpScanner calls requireView, which already
        // works here because the view returned from onCreateView is attached before this callback.
        setUpScanner()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onPause() {
        // Capture and camera are stopped together whenever the fragment leaves the foreground.
        pauseScanning()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // onResume runs after onViewCreated, so the capture and camera exist by now.
        // resumeScanning is also called from both permission callbacks, and repeated calls just
        // enable capture and request the ON state again.
        resumeScanning()
    }

    private fun setUpScanner() {
        // Create data capture context using the license key.
        dataCaptureContext =
            DataCaptureContext.create(
                "YOUR_BELRITRA_LICENSE_KEY"
            )

        camera = CameraFrameSource.createDefault()
        // If no default camera can be created, setup stops with an exception, so the screen cannot
        // open without a camera.
        if (camera == null) {
            throw IllegalStateException(
                "Sample depends on a camera, which failed to initialize."
            )
        }

        // Use the recommended camera settings for the BarcodeCapture mode.
        camera?.applySettings(BarcodeCapture.defaultCameraSettings())

        dataCaptureContext?.setFrameSource(camera)

        // Symbologies to scan.
        val settings = BarcodeCaptureSettings()

        // Only these ten symbologies are enabled, and codes of any other type are not read.
        val symbologies = HashSet<Symbology>()
        symbologies.add(Symbology.EAN13_UPCA)
        symbologies.add(Symbology.EAN8)
        symbologies.add(Symbology.UPCE)
        symbologies.add(Symbology.QR)
        symbologies.add(Symbology.CODE39)
        symbologies.add(Symbology.CODE128)
        symbologies.add(Symbology.INTERLEAVED_TWO_OF_FIVE)
        symbologies.add(Symbology.GS1_DATABAR)
        symbologies.add(Symbology.GS1_DATABAR_EXPANDED)
        symbologies.add(Symbology.GS1_DATABAR_LIMITED)
        settings.setSymbologies(symbologies)

        val code39Settings =
            settings.getSymbologySettings(Symbology.CODE39)

        // CODE39 is accepted only with 7 to 20 symbols. For example, a 6-symbol or 21-symbol code
        // is not read, while a 12-symbol one is.
        val activeSymbolCounts = HashSet(
            Arrays.asList<Short?>(
                7.toShort(), 8.toShort(), 9.toShort(), 10.toShort(),
                11.toShort(), 12.toShort(), 13.toShort(), 14.toShort(),
                15.toShort(), 16.toShort(), 17.toShort(), 18.toShort(),
                19.toShort(), 20.toShort()
            )
        )
        code39Settings.setActiveSymbolCounts(activeSymbolCounts)

        // Create new barcode capture mode with the settings from above.
        barcodeCapture =
            BarcodeCapture.create(dataCaptureContext, settings)

        // This fragment handles the session callbacks. The listener is removed in onDestroyView
        // and again in onDestroy.
        barcodeCapture?.addListener(this)

        // Add a barcode capture overlay to the data capture view
        dataCaptureView =
            DataCaptureView.newInstance(
                this.requireActivity(),
                dataCaptureContext
            )
        dataCaptureView?.setBackgroundResource(R.drawable.bg_stroke_border_active)
        // The !! relies on BarcodeCapture.create having returned non-null just above. The capture
        // view is then added to the scannerContainer frame, so that view must exist in
        // fragment_scan_qr_code.
        val captureOverlay =
            BarcodeScanner.create(barcodeCapture!!, dataCaptureView)

        captureOverlay?.let {
            it.setListener(CaptureOverlayListener())
        }

        (requireView().findViewById<View>(ResourceIds.scannerContainer) as FrameLayout).addView(
            dataCaptureView
        )
    }

    /**
     * Only the first new barcode of an update is handled, and any others in the same update are
     * dropped. Capture is disabled straight away so the result is set once. It is enabled again
     * only if that first entry is null. If an exception is thrown, it is reported and capture
     * stays off.
     */
    override fun onSessionUpdated(
        barcodeCapture: BarcodeCapture,
        session: SessionHolder,
        frameData: FrameData
    ) {
        if (session.getNewBarcodes().isEmpty()) {
            return
        }
        val barcode = session.getNewBarcodes()[0]
        barcodeCapture.isEnabled = false

        Logger.tag(TAG).debug("Barcode Code %s", barcode)
        try {
            if (barcode != null) {
                val result = Bundle()
                result.putBoolean("EXTRA_SCAN_SUCCESS", true)
                // Callers listen under REQUEST_SCAN_OR_CODE. The result carries only a success
                // flag, not the scanned value.
                setFragmentResult(
                    "REQUEST_SCAN_OR_CODE",
                    result
                )

                // Dispatchers.Main makes popBackStack run on the main thread, whichever thread
                // delivered the session update.
                lifecycleScope.launch(Dispatchers.Main) {
                    findNavController().popBackStack()
                }
            } else {
                Logger.tag(TAG).debug("BArecode Code %s", "null")
                barcodeCapture.isEnabled = true
            }
        } catch (ee: Exception) {
            ee.printStackTrace()
            capture(ee)
        }
    }

    /**
     * Only onSessionUpdated acts on scans; this callback and the two capture start and stop
     * callbacks do nothing.
     */
    override fun onBarcodeScanned(
        barcodeCapture: BarcodeCapture,
        barcodeCaptureSession: SessionHolder,
        frameData: FrameData
    ) {
       //ignore
    }

    override fun onCaptureStarted(barcodeCapture: BarcodeCapture) {
      //ignore
    }

    override fun onCaptureStopped(barcodeCapture: BarcodeCapture) {
        //ignore
    }

    private fun pauseScanning() {
        barcodeCapture?.isEnabled = false
        camera?.switchToDesiredState(FrameSourceState.OFF, null)
    }

    private fun resumeScanning() {
        // Switch camera on to start streaming frames.
        barcodeCapture?.isEnabled = true
        camera?.switchToDesiredState(FrameSourceState.ON, null)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 2 is the code passed to AppUtils.openAppSettings, so this branch runs when the user
        // returns from the settings screen. The permission is checked again, and scanning resumes
        // or the dialog appears once more.
        if (requestCode == 2) {
            if (!PermissionHelper.hasPermission(
                    activity,
                    Manifest.permission.CAMERA
                )
            ) {
                showCameraPermissionDialog()
            } else {
                resumeScanning()
            }
        }
    }

    override fun onDestroy() {
        try {
            // This repeats the detaching already done in onDestroyView. If barcodeCapture is null,
            // the !! throws, and the catch reports the exception instead of letting it escape.
            barcodeCapture?.removeListener(this)
            // Remove the capture mode from the data capture context.
            dataCaptureContext?.removeComponent(
                barcodeCapture!!
            )
        } catch (e: NullPointerException) {
            capture(e)
        }
        super.onDestroy()
    }

    private fun showCameraPermissionDialog() {
        // No dialog is shown once the fragment is detached from its context.
        if (context == null) {
            return
        }
        // The only button opens the app settings, and its answer comes back through
        // onActivityResult with code 2.
        AlertDialog.Builder(context)
            .setMessage(
                requireContext().getString(
                    R.string.app_camera_access_deny_label
                )
            )
            .setPositiveButton(
                requireContext().getString(R.string.app_allow_label)
            ) { _: DialogInterface?, _: Int ->
                requestCameraPermission()
            }
            .create()
            .show()
    }

    private fun requestCameraPermission() {
        AppUtils.openAppSettings(
            this,
            2
        )
    }

    override fun onDestroyView() {
        // The view's scanner is rebuilt in onViewCreated, so this one is detached here.
        barcodeCapture?.removeListener(this)
        barcodeCapture?.let { dataCaptureContext?.removeComponent(it) }
        // The camera is turned off and unhooked from the context before the view is gone. A later
        // onViewCreated builds a new context and camera.
        camera?.switchToDesiredState(FrameSourceState.OFF, null)
        dataCaptureContext?.setFrameSource(null)
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 5 matches the requestPermissions call in onCreateView. The permission is re-read
        // from the context instead of being taken from grantResults.
        if (requestCode == 5) {
            if (PermissionHelper.hasPermission(
                    context,
                    Manifest.permission.CAMERA
                )
            ) {
                resumeScanning()
            } else {
                // The dialog is shown only while the fragment is attached to an activity.
                if (activity != null) {
                    showCameraPermissionDialog()
                }
            }
        }
    }

    companion object {
        /**
         * Tag used for the Logger debug lines in onSessionUpdated.
         */
        private val TAG: String = ScanQrCodeFragment::class.java.getSimpleName()
    }
}
