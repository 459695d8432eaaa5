package web.view

import android.view.View
import android.webkit.WebView

/**
 * Loads this URL into the provided WebView and manages visibility of title and "View More" button.
 */
fun String?.loadPageInto(
    webView: WebView,
    actionViewMore: View?,
    titleView: View?,
    listener: HeightListener,
) {
    // A null URL does nothing: no load, no client is set, and the views keep their visibility.
    this?.let {
        webView.loadUrl(it)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient =
            HeightAwareWebViewClient(
                titleView = titleView,
                actionViewMore = actionViewMore,
                listener
            )
    }
}
