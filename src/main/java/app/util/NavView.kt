/*
 * NavTracker stack entry with data-class equality over screen id, sub-id and arguments.
 */
package app.util

import android.os.Bundle

data class NavView(val id: String, val subId: String?, val bundle: Bundle?)
