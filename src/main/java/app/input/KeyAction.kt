package app.input

import android.view.KeyEvent
import kotlin.jvm.JvmInline

/**
 * Action of a key event.
 */
@JvmInline
value class KeyAction constructor(private val value: Int) {

    /**
     * Each value wraps the matching platform KeyEvent action constant, so KeyAction(event.action)
     * equals one of these when the action is one of these three. Equality compares only the
     * wrapped Int.
     */
    companion object {
        /**
         * Key down.
         */
        val ActionDown = KeyAction(KeyEvent.ACTION_DOWN)

        /**
         * Key up.
         */
        val ActionUp = KeyAction(KeyEvent.ACTION_UP)

        /**
         * Multiple key action.
         */
        val ActionMultiple = KeyAction(KeyEvent.ACTION_MULTIPLE)
    }
}
