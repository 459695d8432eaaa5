/*
 * Converts g_2 to java.util.Locale via a cast to a_2; other types throw ClassCastException.
 */
package app.text

import c1.a_2
import c1.g_2
import java.util.Locale

internal fun g_2.toJavaLocale(): Locale = (this.a() as a_2).b()
