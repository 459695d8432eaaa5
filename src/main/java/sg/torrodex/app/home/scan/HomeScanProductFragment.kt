/*
 * Hosts a camera barcode scanner inside the fragment's layout and turns each recognized code into
 * a product lookup through the presenter. It also drives the location-based shipping label and the
 * cart feedback animations. onViewCreated builds the capture context, camera source and capture
 * component, and attaches the capture view to the scanner frame; onResume and onPause switch
 * camera and capture on and off. A scan disables capture until showScanError, showDeliveryOptions
 * or a resume enables it again. Location results from the injected LocationTracker are forwarded
 * to the presenter, with null standing for no usable location.
 */
package sg.torrodex.app.home.scan

import app.home.ScreenTracker
import android.Manifest
import android.animation.Animator
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.location.Location
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import analytics.AnalyticsEvent
import animation.AnimationType
import animations.ScaleAnimation
import app.barcode.capture.BarcodeCapture
import app.barcode.capture.BarcodeCaptureListener
import app.barcode.capture.BarcodeCaptureSettings
import app.barcode.capture.SessionHolder
import barcodes.TrackedBarcode
import app.ids.BaseFragment
import com.airbnb.lottie.LottieAnimationView
import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.core.data.FrameData
import com.belritra.datacapture.core.source.FrameSourceState
import com.belritra.datacapture.core.ui.DataCaptureView
import app.log.capture
import datacapture.DataCaptureContext
import framesource.CameraFrameSource
import animator.AnimationEndListener
import logging.Logger
import app.base.BasePresenter
import analytics.page.PageViewParams
import com.google.android.gms.common.api.ResolvableApiException
import app.scan2.CheckoutNavigator
import app.scan2.SearchPresenter
import app.sdkinit.SdkInitializer
import scanoverlay.BarcodeScanner
import sg.torrodex.app.R
import app.util.AppUtils
import app.util.BarcodeParser
import app.util.LocationTracker
import app.util.PermissionHelper
import app.util.getThemeColor
import app.util.reportError
import app.util.capitalizeFirst
import viewfinder.ScanViewfinder
import javax.inject.Inject

/**
 * One instance serves as the presenter's view, the location tracker's callback and the barcode
 * capture listener, so it is registered with both the tracker and the capture component.
 */
class HomeScanProductFragment :
    BaseFragment<SearchPresenter>(),
    CheckoutNavigator,
    LocationTracker.LocationListener,
    BarcodeCaptureListener {

    // called when a barcode is scanned
    override fun onBarcodeScanned(
        barcodeCapture: BarcodeCapture,
        session: SessionHolder,
        data: FrameData
    ) {
        // Only codes newly recognized in this frame count; a frame with none returns with capture
        // still enabled.
        if (session.getNewBarcodes().isEmpty()) return
        // Only the first new code is used and any others from the same frame are dropped; capture
        // is switched off at once so later frames cannot start a second lookup while this one
        // runs.
        val barcode = session.getNewBarcodes()[0] as TrackedBarcode?
        barcodeCapture.isEnabled = false

        Logger.tag(TAG).debug("Barcode Code %s", barcode)
        if (barcode != null) {
            val bundle = Bundle()
            // A QR payload is read as two numbers: the first becomes the model code and the second
            // the store id.
            if (barcode.symbology == Symbology.QR) {
                modelCode = barcode.data?.let { AppUtils.extractFirstNumber(it) }
                val storeID = barcode.data?.let { AppUtils.extractSecondNumber(it) }
                bundle.putString("extra_model_code", modelCode)
                bundle.putString("extra_store_id", storeID)

                // The store id goes to the presenter before the fetch, and the bundle also carries
                // it along with the add-to-cart method and the navigation action used for this QR
                // path.
                presenter?.setStoreId(storeID)
                Logger.tag(TAG).debug("Store id %s", storeID)
                bundle.putString("extra_add_to_cart_method", "QRcode")
                bundle.putInt("EXTRA_ACTION_ID", R.id.action_navigationScan_to_productDetailsNewFragment)
                presenter?.fetchProduct(null, modelCode, null, true, bundle)
            } else {
                // The parsed linear code is read by position, with entry 0 as the EAN and entry 1
                // as the product id, so the parser's result needs at least two entries.
                val linearBarcodeArr: Array<String>? = barcode.data?.let { BarcodeParser.parseBarcode(it) }
                eanCode = linearBarcodeArr?.get(0)
                Logger.tag(TAG).debug("EAN Code %s", eanCode)

                productId = linearBarcodeArr?.get(1)
                // modelCode is not reset on this path, so it still holds the value from the last
                // QR scan, or null if there was none; no bundle is passed here.
                presenter?.fetchProduct(eanCode, modelCode, productId, false, null)
            }
        } else {
            // A null entry re-enables capture so scanning continues with the next frame.
            Logger.tag(TAG).debug("BArecode Code %s", "null")
            barcodeCapture.isEnabled = true
        }
    }

    /**
     * Only this exact location message, compared ignoring case, is shown to the user; other
     * errors, including null, stay silent, and the presenter receives a null location in every
     * case.
     */
    override fun onError(exp: String?) {
        if ("Location not Available, check your settings".equals(exp, ignoreCase = true))
            showMessage("Location not Available, check your settings")
        presenter?.onLocationResult(null)

    }

    /**
     * The location is saved and forwarded only while fine-location permission is still held;
     * otherwise the presenter is told there is no location.
     */
    override fun onLocationChanged(location: Location) {
        if (PermissionHelper.hasFineLocationPermission(context)) {
            presenter?.saveLocation(location)
            presenter?.onLocationResult(location)
        } else
            presenter?.onLocationResult(null)
    }

    override fun onSettingsSatisfied() {

    }

    /**
     * Launches the system dialog for resolving location settings with request code 3;
     * onActivityResult here branches only on code 2.
     */
    override fun onResolutionRequired(rae: ResolvableApiException) {
        try {
            startIntentSenderForResult(rae.resolution.intentSender, 3, null, 0, 0, 0, null)
        } catch (e: IntentSender.SendIntentException) {
            // If the dialog cannot be launched, the presenter gets null so its flow goes on
            // without a location.
            e.reportError()
            presenter?.onLocationResult(null)
        }

    }

    /**
     * The capture objects are created in setupDataCapture and stay null if setup fails, so every
     * later use goes through a null check.
     */
    private var dataCaptureContext: DataCaptureContext? = null
    private var barcodeCapture: BarcodeCapture? = null
    private var camera: CameraFrameSource? = null
    private var dataCaptureView: DataCaptureView? = null
    /**
     * Location tracker supplied by injection; it stays null until injection has run.
     */
    @Inject
    @JvmField
    var presenter2: LocationTracker? = null
    private var permissionDialog: AlertDialog? = null
    private var vibrator: Vibrator? = null
    private var screenName: String? = null
    /**
     * Codes from the most recent scan; they are overwritten by each scan of the matching kind.
     */
    private var modelCode: String? = null
    private var eanCode: String? = null
    private var productId: String? = null
    private var errorDialog: AlertDialog? = null
    /**
     * Maps view ids to views found by findCachedView; it is cleared in onDestroyView so views from
     * a destroyed layout are not reused.
     */
    @JvmField
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    fun goBack() {
        requireActivity().onBackPressed()
    }

    /**
     * Starts location tracking, not barcode capture: it posts analytics, registers this fragment
     * for callbacks, then starts the tracker if permission allows, so the callback is in place
     * before the first result.
     */
    private fun startScanning() {
        postAnalytics(null)
        presenter2?.setLocationCallbacks(this@HomeScanProductFragment)
        presenter2?.startIfPermitted()
    }

    /**
     * Returns early when the fragment is detached, since requireContext and requireActivity would
     * throw; any exception below goes to capture(e), and the fields not yet set stay null, leaving
     * the scanner frame empty.
     */
    private fun setupDataCapture() {
        if (!isAdded) return
        try {
            // The SDK's start-up (once per process): the camera frame source reads its context.
            SdkInitializer.initialize(requireContext())
            dataCaptureContext = DataCaptureContext.create("YOUR_BELRITRA_LICENSE_KEY")

            val cameraLocal = CameraFrameSource.createDefault()
            camera = cameraLocal
            // A missing camera throws into the catch below, so no capture component or view is
            // created.
            if (cameraLocal == null) throw IllegalStateException("Sample depends on a camera, which failed to initialize.")
            camera?.applySettings(BarcodeCapture.defaultCameraSettings())

            // The frame source is attached to the context before the capture component is created
            // on it.
            dataCaptureContext?.setFrameSource(camera)

            val barcodeCaptureSettings = BarcodeCaptureSettings().apply {
                    setSymbologies(hashSetOf(
                        Symbology.EAN13_UPCA,
                        Symbology.EAN8,
                        Symbology.UPCE,
                        Symbology.QR,
                        Symbology.CODE39,
                        Symbology.CODE128,
                        Symbology.INTERLEAVED_TWO_OF_FIVE,
                        Symbology.GS1_DATABAR,
                        Symbology.GS1_DATABAR_EXPANDED,
                        Symbology.GS1_DATABAR_LIMITED
                    ))
                    // Code 39 is restricted to the listed active symbol counts, 7 through 20.
                    getSymbologySettings(Symbology.CODE39).setActiveSymbolCounts(hashSetOf<Short>(7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20))
                }

            barcodeCapture = BarcodeCapture.create(dataCaptureContext, barcodeCaptureSettings)
            // Registers this fragment for onBarcodeScanned; the listener is removed in onDestroy.
            barcodeCapture?.addListener(this)

            dataCaptureView = DataCaptureView.newInstance(requireActivity(), dataCaptureContext)
            dataCaptureView?.setBackgroundResource(R.drawable.bg_stroke_border_active)

            // The overlay draws the viewfinder over the capture view; the !! relies on
            // BarcodeCapture.create having returned a value, otherwise it throws into the catch.
            val overlay = BarcodeScanner.create(barcodeCapture!!, dataCaptureView)
            overlay.setViewfinder(ScanViewfinder())

            (findCachedView(R.id.flScanner) as FrameLayout?)?.addView(dataCaptureView)
        } catch (e: Exception) {
            capture(e)
        }
    }

    /**
     * Switches off both capture and camera; when setup did not create them, nothing happens.
     */
    private fun pauseScanning() {
        barcodeCapture?.run {
            isEnabled = false
        }
        camera?.run {
            switchToDesiredState(FrameSourceState.OFF, null)
        }
    }

    /**
     * Reached from onResume, permission results, the settings return and scan errors; it also
     * re-enables the capture that onBarcodeScanned disabled.
     */
    private fun resumeScanning() {
        barcodeCapture?.run { isEnabled = true }
        camera?.run {
            switchToDesiredState(FrameSourceState.ON, null)
        }
    }

    override fun onSessionUpdated(
        barcodeCapture: BarcodeCapture,
        session: SessionHolder,
        data: FrameData
    ) {
        // no-op
    }

    override fun onCaptureStarted(barcodeCapture: BarcodeCapture) {
        // no-op
    }

    override fun onCaptureStopped(barcodeCapture: BarcodeCapture) {
        // no-op
    }


    companion object {
        /**
         * Tag used for every log line in this fragment.
         */
        private val TAG = HomeScanProductFragment::class.java.simpleName
    }

    /**
     * Starts a scale animation with a delay of 100; the view must be non-null or the !! throws.
     */
    private fun animateView(thisView: View?) {
        val scaleAnimation = ScaleAnimation(AnimationType.SCALEXY, 15.0, 4.0, 0f, 1f)
        scaleAnimation.delay = 100
        scaleAnimation.start(thisView!!)
    }

    /**
     * Does nothing when detached; the button opens app settings with request code 2, and on return
     * onActivityResult checks the camera permission again.
     */
    private fun showCameraPermissionDialog() {
        if (context == null)
            return
        AlertDialog.Builder(context!!)
            .setMessage(getString(R.string.app_camera_access_deny_label))
            .setPositiveButton(getString(R.string.app_allow_label)
            ) { dialog, which ->
                AppUtils.openAppSettings(this@HomeScanProductFragment, 2)
            }.create().show()
    }

    /**
     * Only switching on has an effect, and not while the presenter is loading, so repeated toggles
     * cannot start a second request. It hides the shipping views, marks the presenter as loading,
     * then either asks for permission or starts location tracking.
     */
    private fun onLocationToggled(isChecked: Boolean) {

        if (isChecked) {
            if (presenter?.isLoading() == true) return
            setVisibilityForAll(View.GONE,
                findCachedView(R.id.llShipping), findCachedView(R.id.tvShippedMethod)
            )
            presenter?.setRequestState(BasePresenter.RequestState.LOADING)
            if (!PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION))
                presenter?.requestLocationPermission()
            else
                startScanning()
        }
    }

    /**
     * Re-enables barcode capture; showError reaches this when its cart animation ends.
     */
    override fun showDeliveryOptions() {
        try {
            barcodeCapture?.isEnabled = true
        } catch (e: Exception) {
            e.reportError()
        }
    }

    /**
     * Asks for coarse and fine location with request code 1 when fine permission is missing;
     * otherwise location tracking starts directly.
     */
    override fun showAddressForm() {
        if (!PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                1
            )
        } else {
            startScanning()
        }
    }


    /**
     * Both branches hide llShipping and show tvShippedMethod: a non-blank title appears with the
     * in-store icon, while a blank or null title shows the detection error text with the frowning
     * icon. Either way location updates stop afterwards.
     */
    override fun selectShippingMethod(title: String?) {
        if (!AppUtils.isBlank(title)) {
            findCachedView(R.id.llShipping)?.visibility = View.GONE
            setVisibilityForAll(View.VISIBLE, findCachedView(R.id.tvShippedMethod))
            val textView = findCachedView(R.id.tvShippedMethod) as AppCompatTextView?
            textView?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_instore_purchase_black, 0, 0, 0
            )
            textView?.text = title
            textView?.setBackgroundColor(getThemeColor(requireContext(), R.attr.vtmnBackgroundColorSecondary))
        } else {
            findCachedView(R.id.llShipping)?.visibility = View.GONE
            setVisibilityForAll(View.VISIBLE, findCachedView(R.id.tvShippedMethod))
            val textView = findCachedView(R.id.tvShippedMethod) as AppCompatTextView?
            textView?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.slightly_frowning_smiley, 0, 0, 0
            )
            textView?.text = getString(R.string.app_location_detection_error_label)
            textView?.setBackgroundColor(getThemeColor(requireContext(), R.attr.vtmnBackgroundColorSecondary))
        }
        presenter2?.stopLocationUpdates()
    }


    /**
     * Only code 2, the return from app settings, is handled: camera permission is checked again
     * and scanning resumes or the dialog is shown again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            2 -> {
                if (!PermissionHelper.hasPermission(
                        activity,
                        Manifest.permission.CAMERA
                    )
                ) {
                    showCameraPermissionDialog()
                } else resumeScanning()
            }
        }
    }

    /**
     * Stores the vibrator service; a failure is reported and leaves the field null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        } catch (e: Exception) {
            e.reportError()
        }
    }

    /**
     * Camera permission is requested each time the view is created, with code 5, and the answer
     * arrives in onRequestPermissionsResult.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mainView = inflater.inflate(R.layout.fragment_home_scan_product, container, false)

        /* request the camera permission */
        requestPermissions(arrayOf(Manifest.permission.CAMERA), 5)

        /* check for the Internet connection Overall */
        if (!AppUtils.isNetworkConnected(requireContext()))
            ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("internet not available", null))

        // Toolbar state is sent as View visibility constants and a color value of 0.
        Bundle().apply {
            putInt("bottomBarVisibility", View.VISIBLE)
            putInt("toolbarVisibility", View.VISIBLE)
            putInt("toolbarColor", 0)
            putInt("backVisibility", View.GONE)
        }.also { toolBarBundle ->
            ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_TOOLBAR", toolBarBundle))
        }
        return mainView
    }

    /**
     * Detaches the listener and removes the capture component from the context. If a context
     * exists but no capture was created, the !! throws a NullPointerException, which is caught and
     * reported so super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            barcodeCapture?.removeListener(this@HomeScanProductFragment)
            dataCaptureContext?.run {
                removeComponent(barcodeCapture!!)
            }
        } catch (nullPointerException: NullPointerException) {
            nullPointerException.reportError()
        }
        super.onDestroy()
    }

    /**
     * Camera and capture are stopped before the base class pauses.
     */
    override fun onPause() {
        pauseScanning()
        super.onPause()
    }

    /**
     * Only code 5, the camera request from onCreateView, is handled: if granted, scanning resumes;
     * if not, the dialog is shown while an activity is present.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 5) {
            if (PermissionHelper.hasPermission(context, Manifest.permission.CAMERA)) {
                resumeScanning()
            } else if (activity != null) showCameraPermissionDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        resumeScanning()
    }


    /**
     * Same branch as in onViewCreated; onStart follows onViewCreated and also runs each time the
     * fragment becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        if (presenter?.isLoading() == true) {
            setVisibilityForAll(View.GONE,
                findCachedView(R.id.llShipping), findCachedView(R.id.tvShippedMethod)
            )
            presenter?.loadWithoutLocation()
        } else
            presenter?.start()

    }

    /**
     * The switch listener is set before the presenter starts, and the screen name is passed before
     * data capture is built. setupDataCapture can find the scanner frame here because the
     * fragment's view already exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (findCachedView(R.id.switchLocation) as SwitchCompat?)?.setOnCheckedChangeListener { _, isChecked ->
            onLocationToggled(isChecked)
        }

        if (presenter?.isLoading() == true) {
            setVisibilityForAll(View.GONE,
                findCachedView(R.id.llShipping), findCachedView(R.id.tvShippedMethod)
            )
            presenter?.loadWithoutLocation()
        } else
            presenter?.start()

        screenName = "HomeActivity"
        presenter?.setScreenName(screenName)
        setupDataCapture()
        super.onViewCreated(view, savedInstanceState)
        /* analytics page view instance with key params */
        val params = PageViewParams().apply {
            setScreenName("/scan")
            setPageName("/scan")
            setPageGroup("scan")
        }
        AnalyticsEvent.screenView(params)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    // looks up a view of the fragment's layout and caches it by id
    fun findCachedView(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            val rootView = this.view ?: return null
            cachedView = rootView.findViewById<View>(id) ?: return null
            viewCache[id] = cachedView
        }
        return cachedView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Posts to the UI thread so that presenter calls from any thread touch views on the main
     * thread; requireActivity throws if the fragment is detached.
     */
    override fun showLoading() {
        requireActivity().runOnUiThread { showCartAnimation(this) }
    }

    override fun hideLoading() {
        requireActivity().runOnUiThread { hideCartAnimation(this) }
    }

    /**
     * Builds the permission explanation dialog once and reuses it, showing it only if it is not
     * already visible. It cannot be cancelled, so the user must choose: Allow goes on to
     * showAddressForm, while Later sends a null error, which gives the presenter a null location.
     * The presenter is notified after either choice.
     */
    override fun refreshCart() {

        if (this.permissionDialog == null) {
            val builder = AlertDialog.Builder(context)
            builder.setView(R.layout.dialog_permission_desc)
            builder.setCancelable(false)
            builder.setPositiveButton(getText(R.string.app_allow_label), object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    this@HomeScanProductFragment.showAddressForm()
                    this@HomeScanProductFragment.presenter?.onPermissionDialogClosed()
                }
            } as DialogInterface.OnClickListener)
            builder.setNegativeButton(getString(R.string.app_later_label), object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    this@HomeScanProductFragment.onError(null)
                    presenter?.onPermissionDialogClosed()
                }
            } as DialogInterface.OnClickListener)
            val create = builder.create()
            this.permissionDialog = create
        }
        val dialog: AlertDialog? = this.permissionDialog
        if (dialog != null) {
            if (!dialog.isShowing) {
                dialog.show()
            }
        }
    }

    /**
     * A null bundle is replaced by an empty one; the EAN flag is added before the navigation event
     * is posted.
     */
    override fun restoreState(bundle: Bundle?) {
        val args = bundle ?: bundleOf()
        args.putBoolean("extra_ean_code", true)
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("NAVIGATE_PRODUCT_DETAIL", args))
    }

    /**
     * Shows the quantity snackbar and the item text, then plays the cart animation. Old animator
     * listeners are removed first so repeated calls do not stack end callbacks; at the end the
     * views are hidden, capture is re-enabled and the cart icon event is posted.
     */
    override fun showError(message: String, quantity: String) {
        showSnackbar(getString(R.string.app_barcode_add_to_cart_label, quantity))

        (findCachedView(R.id.tvItemName) as AppCompatTextView?)?.run {
            text = "$message  ${getString(R.string.app_added_cart_label).capitalizeFirst()}"
        }

        findCachedView(R.id.llAnimation)?.visibility = View.VISIBLE
        findCachedView(R.id.animation_wish_data)?.visibility = View.VISIBLE
        animateView(findCachedView(R.id.animation_wish_data) as LottieAnimationView?)
        (findCachedView(R.id.animation_wish_data) as LottieAnimationView?)?.playAnimation()
        (findCachedView(R.id.animation_wish_data) as LottieAnimationView?)?.removeAllAnimatorListeners()
        (findCachedView(R.id.animation_wish_data) as LottieAnimationView?)?.addAnimatorListener(object : AnimationEndListener
        {
            override fun onAnimationEnd(animator: Animator) {
                findCachedView(R.id.llAnimation)?.visibility = View.GONE
                findCachedView(R.id.animation_wish_data)?.visibility = View.GONE
                showDeliveryOptions()
                ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("ANIMATE_CART_ICON", null))
            }
        })
    }

    /**
     * Capture is re-enabled so the user can scan again after the message.
     */
    override fun showScanError() {
        showSnackbar(getString(R.string.app_error_message_scan_qr_label))
        resumeScanning()
    }

    /**
     * The dialog is built once from the first call's title and message, so later calls show that
     * same dialog; nothing happens while it is already showing. Its button navigates back, then
     * dismisses it.
     */
    override fun showErrorDialogWithOk(title: Int, message: Int, positiveTextId: Int, onClick: (() -> Unit)?) {
        if (this.errorDialog == null) {
            this.errorDialog = AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positiveTextId) { dialog, which ->
                        goBack()
                        dialog.dismiss()
                    }
                    .create()
        }
        val dialog: AlertDialog? = this.errorDialog
        if (dialog == null || dialog.isShowing) return
        errorDialog?.show()
    }

    /**
     * Shows the cart card and plays its animation; hideCartAnimation undoes both in reverse order.
     */
    private fun showCartAnimation(fragment: HomeScanProductFragment)
    {
        val cv = fragment.findCachedView(R.id.flCart) as CardView?
         cv?.setVisibility(View.VISIBLE)
        val cartAnimation = fragment.findCachedView(R.id.iavCart) as LottieAnimationView?
        cartAnimation?.playAnimation()
    }


    private fun hideCartAnimation(fragment: HomeScanProductFragment) {
        val cartAnimation = fragment.findCachedView(R.id.iavCart) as LottieAnimationView?
        cartAnimation?.cancelAnimation()
        val cv = fragment.findCachedView(R.id.flCart) as CardView?
        cv?.setVisibility(View.GONE)
    }

}
