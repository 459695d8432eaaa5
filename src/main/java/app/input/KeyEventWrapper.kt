/*
 * Wraps a platform KeyEvent inline; toString shows the wrapped event.
 */
package app.input

import android.view.KeyEvent
import kotlin.jvm.JvmInline

/**
 * Wraps a platform [KeyEvent].
 */
@JvmInline
value class KeyEventWrapper(val nativeKeyEvent: KeyEvent) {
    override fun toString(): String = "KeyEvent(nativeKeyEvent=$nativeKeyEvent)"
}
