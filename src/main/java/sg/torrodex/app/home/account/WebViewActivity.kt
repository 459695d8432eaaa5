/*
 * Displays the page given by the link extra in a WebView built in code, with a toolbar and a
 * loading animation. onCreate configures the view and attaches two clients. The page client hides
 * the loader, serves JPEG, PNG and WebP requests through Glide, and routes taps on links. Mail
 * links go to a mail app and PDFs to an external viewer. Store links go through processUrl, which
 * either opens HomeActivity directly or asks the presenter to resolve a category, with
 * showCategoryResult finishing the job; opening HomeActivity closes this screen.
 */
package sg.torrodex.app.home.account

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import app.ids.MvpActivity
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.log.capture
import logging.Logger
import app.presenter.CategoryListPresenter
import app.presenter.CategoryView
import app.ui.binding.WebViewBinding
import app.util.AppUtils
import com.bumptech.glide.Glide
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.URISyntaxException
import java.util.concurrent.ExecutionException
import sg.torrodex.app.R
import sg.torrodex.app.home.HomeActivity

class WebViewActivity : MvpActivity<CategoryListPresenter>(), CategoryView {

    private var webView: WebView? = null
    /**
     * Set only from EXTRA_LINK_URL; when the extra is missing it stays empty and no page loads.
     */
    private var linkUrl: String? = ""

    private lateinit var binding: WebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (intent.hasExtra("EXTRA_LINK_URL"))
            linkUrl = intent.getStringExtra("EXTRA_LINK_URL")

        if (intent.hasExtra("EXTRA_NAME"))
            binding.toolbar.title = intent.getStringExtra("EXTRA_NAME") ?: ""

        binding.toolbar.setOnBackButtonClick { finish() }

        webView = WebView(this)
        val url = linkUrl?.lowercase()

        if (url != null && (url.contains(".jpg") || url.contains(".jpeg") || url.contains(".png") || url.contains(".webp"))) {
            // image links: full width, content height, aligned to the top
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.TOP
            webView?.layoutParams = layoutParams
        }

        webView?.webChromeClient = WebChromeClient()
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.javaScriptEnabled = true
        // Compatibility mode lets an HTTPS page load some HTTP content rather than blocking all of
        // it.
        webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        binding.lottieProductLoad.visibility = View.VISIBLE
        binding.lottieProductLoad.playAnimation()

        if (!linkUrl.isNullOrEmpty())
            // The loader shown above is hidden by onPageStarted as soon as the first page starts
            // loading, not when it finishes.
            webView?.loadUrl(linkUrl!!)

        webView?.isScrollContainer = true
        // This client replaces the one set above.
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // A title from EXTRA_NAME wins. The page title is used only when the toolbar title
                // is empty and the title is not part of the page's original URL, which skips
                // titles that merely repeat the address.
                if (binding.toolbar.getTitle().isNotEmpty())
                    return

                val originalUrl = view?.originalUrl ?: return
                title ?: return

                if (!originalUrl.contains(title))
                    binding.toolbar.setTitle(title)
            }
        }

        webView?.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                Logger.print("On Finish: $url")
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger.print("On Page Started")
                binding.lottieProductLoad.cancelAnimation()
                binding.lottieProductLoad.visibility = View.GONE
            }

            override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
            ) {
                Logger.print("Web ERROR: $error")
                super.onReceivedError(view, request, error)
            }

            override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
            ): WebResourceResponse? {

                // This runs on a WebView background thread, which is why the blocking Glide get()
                // call below is allowed here.
                val uri = request?.url ?: return super.shouldInterceptRequest(view, request)
                val url = uri.toString()
                val loweredOriginalUrl = url.lowercase()
                return when {
                    loweredOriginalUrl.contains(".jpg") || loweredOriginalUrl.contains(".jpeg") -> {
                        try {
                            // Loads through Glide's cache, decodes to a Bitmap and re-encodes it.
                            // If loading fails with either caught exception, the WebView fetches
                            // the resource itself.
                            val bitmap = Glide.with(this@WebViewActivity).asBitmap().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .load(url)
                                    .submit().get()
                            WebResourceResponse("image/jpg", "UTF-8", toStream(
                                    bitmap,
                                    Bitmap.CompressFormat.JPEG
                            ))
                        } catch (e: ExecutionException) {
                            e.printStackTrace()
                            capture(e)
                            super.shouldInterceptRequest(view, request)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                            capture(e)
                            super.shouldInterceptRequest(view, request)
                        }
                    }
                    // Same flow as the JPEG branch, encoded as PNG.
                    loweredOriginalUrl.contains(".png") -> {
                        try {
                            val bitmap = Glide.with(this@WebViewActivity).asBitmap().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .load(url)
                                    .submit().get()
                            WebResourceResponse("image/png", "UTF-8", toStream(
                                    bitmap,
                                    Bitmap.CompressFormat.PNG
                            ))
                        } catch (e: ExecutionException) {
                            e.printStackTrace()
                            capture(e)
                            super.shouldInterceptRequest(view, request)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                            capture(e)
                            super.shouldInterceptRequest(view, request)
                        }
                    }
                    // Same flow again with WebP encoding; any other URL is left to the WebView.
                    loweredOriginalUrl.contains(".webp") -> {
                        try {
                            val bitmap = Glide.with(this@WebViewActivity).asBitmap().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .load(url)
                                    .submit().get()
                            WebResourceResponse("image/webp", "UTF-8", toStream(
                                    bitmap,
                                    Bitmap.CompressFormat.WEBP
                            ))
                        } catch (e: ExecutionException) {
                            e.printStackTrace()
                            capture(e)
                            super.shouldInterceptRequest(view, request)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                            capture(e)
                            super.shouldInterceptRequest(view, request)
                        }
                    }
                    else -> super.shouldInterceptRequest(view, request)
                }
            }

            // Returning true keeps the WebView from loading the URL, and false lets it load. A
            // null request gives an empty URL, which falls through to processUrl and returns
            // false.
            override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
            ): Boolean {
                Logger.print(linkUrl)
                val url: String = request?.url?.toString() ?: ""
                Logger.print(url)
                return try {
                    if (url.startsWith("mailto:")) {
                        val mt: MailTo = MailTo.parse(url)
                        val i = Intent(Intent.ACTION_SENDTO)
                        i.putExtra(Intent.EXTRA_EMAIL, arrayOf(mt.to))
                        i.putExtra(Intent.EXTRA_SUBJECT, mt.subject)
                        i.putExtra(Intent.EXTRA_CC, mt.cc?.split(",")?.toTypedArray())
                        i.putExtra(Intent.EXTRA_TEXT, mt.body)
                        i.data = Uri.parse("mailto:")
                        startActivity(i)
                        // After handing off to the mail app, the view reloads and the URL is
                        // reported as handled.
                        view?.reload()
                        true
                    } else {
                        when {
                            // Case-sensitive: ".PDF" goes to processUrl instead. PDFs open in an
                            // external viewer app.
                            url.endsWith(".pdf") -> {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                true
                            }
                            else -> processUrl(url)
                        }
                    }

                } catch (e: URISyntaxException) {
                    // A malformed URL is left for the WebView to try loading itself.
                    e.printStackTrace()
                    capture(e)
                    false
                } catch (e: ActivityNotFoundException) {
                    // When no app can handle the intent, the tap is still reported as handled, so
                    // the WebView stays on the current page.
                    e.printStackTrace()
                    capture(e)
                    true
                }
            }
        }

        binding.frameLayout.addView(webView)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Compresses at quality 100 into memory and wraps the bytes for the WebView response, so the
     * whole image is held both as a bitmap and as bytes.
     */
    private fun toStream(bitmap: Bitmap, format: Bitmap.CompressFormat): InputStream {
        val outputStream = ByteArrayOutputStream()
        bitmap.compress(format, 100, outputStream)
        val bitmapData = outputStream.toByteArray()
        return ByteArrayInputStream(bitmapData)
    }

    override fun onStart() {
        super.onStart()
        presenter?.attach()
    }

    /**
     * Nothing happens when no category was found. When one was, both strings are required to be
     * non-null and HomeActivity is opened with them.
     */
    override fun showCategoryResult(gotCategory: Boolean, finalUrl: String?, lastPath: String?) {
        if (gotCategory) openHome(finalUrl!!, lastPath!!)
    }

    /**
     * Starts HomeActivity with the resolved URL and path, applies the navigation animations, and
     * closes this screen so that back does not return to it.
     */
    private fun openHome(finalUrl: String, lastPath: String) {
        val intent = HomeActivity.createIntent(this, finalUrl, lastPath)
        startActivity(intent)
        overridePendingTransition(R.anim.nav_default_enter_anim, R.anim.nav_default_exit_anim)
        finish()
    }

    @Throws(URISyntaxException::class)
    private fun processUrl(finalUrl: String): Boolean {
        Logger.printf("content::has url-->%s", finalUrl)
        if (finalUrl.contains("www.store.example") || finalUrl.contains("preprod.store.example")) {

            val uri = Uri.parse(finalUrl)
            if (uri.pathSegments == null ||
                    uri.pathSegments.size <= 0 || uri.pathSegments[0] == null) {
                return false
            }

            val path = uri.pathSegments[0]
            when (path) {
                "c",
                "p",
                "module",
                "qr" -> {
                    when (path) {
                        "c" -> {
                            // A c link needs a category id. When one is found, fetchMatch is
                            // called and the method then reaches the final return false, so the
                            // WebView loads the page as well while showCategoryResult may later
                            // open HomeActivity.
                            val extractCategoryId = AppUtils.extractCategoryId(finalUrl)
                            val gotCategory = extractCategoryId.isNotEmpty()

                            when (gotCategory) {
                                true -> presenter?.fetchMatch(extractCategoryId, finalUrl, path)
                                else -> {
                                    return false
                                }
                            }
                        }
                        else -> {
                            // The p, module and qr paths open HomeActivity at once, with the
                            // segment as the path.
                            openHome(finalUrl, path)
                            return true
                        }
                    }
                }

                else -> return false
            }
        }
        return false
    }
}
