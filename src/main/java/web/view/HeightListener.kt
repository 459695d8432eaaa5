/*
 * Receives the WebView content height after a page passes the visibility check.
 */
package web.view

interface HeightListener {
    fun onHeightChanged(height: Int)
}
