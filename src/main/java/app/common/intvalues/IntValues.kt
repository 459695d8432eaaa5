/*
 * Inline Int wrapper with public constants for 1 and 2 and a private constant for 3.
 */
package app.common.intvalues

@JvmInline
value class IntValues(val value: Int) {
    companion object {
        val first = IntValues(1)

        val second = IntValues(2)

        private val third = IntValues(3)
    }
}
