/*
 * Wraps the value returned by o_2.a() in an Android URLSpan.
 */
package app.text

import android.text.style.URLSpan
import y0.o_2

internal fun o_2.toUrlSpan(): URLSpan = URLSpan(a())
