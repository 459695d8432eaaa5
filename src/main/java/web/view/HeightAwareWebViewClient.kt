/*
 * Two seconds after a page finishes, shows or hides the WebView with its title and "view more"
 * views based on rendered content height. When they are shown, the height is reported to
 * HeightListener. A main-frame error hides all three and cancels the pending check.
 * mainFrameFailed is reset on each page start.
 */
package web.view

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class HeightAwareWebViewClient(
    private val titleView: View?,
    private val actionViewMore: View?,
    private val listener: HeightListener?
) : WebViewClient() {
    /**
     * Uses the main looper so the delayed visibility changes run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var mainFrameFailed = false

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Clears a failure from the previous load so the next finish is checked again.
        mainFrameFailed = false
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (mainFrameFailed) return

        // Check the rendered content height after a delay of 2 seconds
        handler.postDelayed({
            // A height of 120 hides all three views; 150 shows them and reports 150. A null view
            // counts as 0.
            if ((view?.contentHeight ?: 0) < 150) {
                view?.visibility = View.GONE
                actionViewMore?.visibility = View.GONE
                titleView?.visibility = View.GONE
            } else {
                view?.visibility = View.VISIBLE
                actionViewMore?.visibility = View.VISIBLE
                titleView?.visibility = View.VISIBLE
                view?.let {
                    listener?.onHeightChanged(it.contentHeight)
                }
            }
        }, 2000)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Any reported error hides all three views. A main-frame error also cancels any pending
        // delayed check from onPageFinished.
        if (request?.isForMainFrame == true) {
            mainFrameFailed = true
            // Removes every callback on this handler, which drops all pending height checks.
            handler.removeCallbacksAndMessages(null)
        }
        view?.visibility = View.GONE
        actionViewMore?.visibility = View.GONE
        titleView?.visibility = View.GONE
    }
}
