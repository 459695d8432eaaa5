/*
 * Bottom sheet base that records itself in NavTracker: onCreate pushes an entry keyed by the class
 * name with getScreenId and getInitialArguments, and onDestroy pops that same class name before
 * the sheet is destroyed.
 */
package app.util

import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NavTracker.push(javaClass.name, getScreenId(), getInitialArguments())
    }

    override fun onDestroy() {
        NavTracker.pop(javaClass.name)
        super.onDestroy()
    }

    open fun getScreenId(): String? {
        return null
    }

    open fun getInitialArguments(): Bundle? {
        return arguments
    }
}
