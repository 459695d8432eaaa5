package ff

import android.content.res.Resources

/**
 * Converts dp to px with the system display density, for code that has no Context at hand.
 */
object DimensionConverter {

    fun dpToPx(dp: Int): Int {
        return Math.round(dp * Resources.getSystem().displayMetrics.density)
    }
}
