package sg.torrodex.app.home.scan

import android.app.Activity
import android.app.AlertDialog
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.barcode.capture.BarcodeCapture
import app.barcode.capture.BarcodeCaptureListener
import app.barcode.capture.SessionHolder
import app.scan.BelritraConverters
import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.barcode.internal.module.capture.NativeBarcode
import com.belritra.datacapture.barcode.internal.module.capture.NativeBarcodeCapture
import com.belritra.datacapture.barcode.internal.module.capture.NativeBarcodeCaptureSession
import com.belritra.datacapture.core.internal.sdk.capture.NativeDataCaptureContext
import com.belritra.datacapture.core.internal.sdk.data.NativeFrameData
import datacapture.DataCaptureContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sg.torrodex.app.R
import sg.torrodex.app.home.HomeActivity
import start.AppTest
import start.Host
import stubs.server.StubServer

/**
 * Scan a code, signed in from the scan tab: a QR opens its product page, a barcode adds its article to the cart. The barcode SDK's licence check
 * stays in force: no key is valid, so its capture recognises nothing; each scan is tried behind it, by
 * handing the code to the capture listener the screen registered.
 */
@RunWith(RobolectricTestRunner::class)
class ScanJobsTest : AppTest() {
    private val scanTab = listOf("android:button2", "android:button2", "btnLogin",
        "email=alex.tan@example.com&password=run-2-win", "navigationScan", "grant")

    /** The device has a back camera. */
    @Before
    fun backCamera() {
        val cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)
        val back = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(cameras).addCamera("0", back)
    }

    private fun shown(top: Activity?): Fragment? {
        val host = (top as HomeActivity).supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> field(o: Any, name: String): T = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o) as T

    /** Up to and at the check: the camera is granted, capture is set up and on, the key is refused, a frame's code is not taken. */
    @Test
    fun aCodeInFrontOfTheCameraStopsAtTheLicenceCheck() {
        val host = Host(scanTab)
        val top = host.run()
        val scan = shown(top)
        assertTrue("shown: $scan", scan is HomeScanProductFragment)
        val context = field<DataCaptureContext>(scan!!, "dataCaptureContext")
        assertEquals(NativeDataCaptureContext.LICENSE_KEY_INVALID, context.impl.contextStatus.code)
        val capture = field<BarcodeCapture>(scan, "barcodeCapture")
        assertTrue("capture on after the camera grant", capture.isEnabled)
        val native = capture.javaClass.getMethod("getImpl\$app").invoke(capture) as NativeBarcodeCapture
        assertFalse(native.processFrame(NativeFrameData(1280, 720), listOf(NativeBarcode(Symbology.QR, "8610001 0070001"))))
        host.settle()
        assertTrue(native.session.newlyRecognizedBarcodes.isEmpty())
        assertTrue("shown: ${shown(top)}", shown(top) is HomeScanProductFragment)
    }

    /** Behind the check: [code] handed to the capture listener the screen registered, as the SDK does on recognition. */
    private fun scanned(top: Activity?, host: Host, code: NativeBarcode) {
        val capture = field<BarcodeCapture>(shown(top)!!, "barcodeCapture")
        val listener = field<Set<BarcodeCaptureListener>>(capture, "listeners").single()
        val session = NativeBarcodeCaptureSession().apply { newlyRecognizedBarcodes.add(code) }
        listener.onBarcodeScanned(capture, SessionHolder { session }, BelritraConverters.wrapFrameData(NativeFrameData(1280, 720)))
        host.follow()
    }

    /** A QR code "model store" opens that model's product page. */
    @Test
    fun aScannedQrCodeOpensItsModelsProductPage() {
        val host = Host(scanTab)
        val top = host.run()
        scanned(top, host, NativeBarcode(Symbology.QR, "8610001 0070001"))
        assertTrue("shown: ${shown(top)}", shown(top)?.javaClass?.simpleName == "ProductDetailsNewFragment")
        assertEquals("Run Light 100 Running Shoes", top!!.findViewById<TextView>(R.id.pdpTitle)!!.text.toString())
    }

    /** An EAN-13 adds its article to the cart. */
    @Test
    fun aScannedEan13AddsItsArticleToTheCart() {
        assertScanAdds(NativeBarcode(Symbology.EAN13_UPCA, "3000863000107"), "3000863000107")
    }

    /** A GS1 code: its serial, the zero-padded item id, finds the product; its EAN the article. */
    @Test
    fun aScannedGs1CodeAddsItsArticleToTheCart() {
        assertScanAdds(NativeBarcode(Symbology.CODE128, "(01)03000864000106(21)000004000101"), "3000864000106")
    }

    /** [code] scanned on the scan tab puts the article of [ean] in the stand-in's cart, with the screen's confirmation. */
    private fun assertScanAdds(code: NativeBarcode, ean: String) {
        val host = Host(scanTab)
        val top = host.run()
        scanned(top, host, code)
        val lines = StubServer.state!!.carts.values.flatMap { it.lines }
        assertTrue(lines.any { StubServer.state!!.catalogue.itemBySku(it.skuId)!!.item.ean == ean })
        assertEquals(top!!.getString(R.string.app_barcode_add_to_cart_label, "1"), ShadowToast.getTextOfLatestToast())
        assertTrue("shown: ${shown(top)}", shown(top) is HomeScanProductFragment)
    }

    /** A code that maps to no product: the scan error is shown and the scan screen stays. */
    @Test
    fun aCodeOfNoProductShowsTheScanError() {
        val host = Host(scanTab)
        val top = host.run()
        scanned(top, host, NativeBarcode(Symbology.EAN13_UPCA, "4006381333931"))
        assertEquals(top!!.getString(R.string.app_error_message_scan_qr_label), ShadowToast.getTextOfLatestToast())
        assertTrue("shown: ${shown(top)}", shown(top) is HomeScanProductFragment)
    }

    /** The camera refused: a dialog says so and sends the user to the app's settings. */
    @Test
    fun aRefusedCameraLeadsToTheAppSettings() {
        val host = Host(scanTab.dropLast(1) + "deny")
        val top = host.run()!!
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(top.getString(R.string.app_camera_access_deny_label), shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.settle()
        val started = shadowOf(top).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started?.action)
    }
}
