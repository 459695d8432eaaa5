/*
 * Read-only three-value holder with component-wise equality; only first and second are public.
 */
package util.tuple

class Triple<F, S, out T>(
    val first: F,
    val second: S, private val third: T
) {

    override fun equals(other: Any?): Boolean {
        return if (other !is Triple<*, *, *>) {
            false
        } else other.first == first && other.second == second && other.third == third
    }

    /**
     * XORs the component hashes, so swapping the first and second values keeps the hash, and a
     * null component adds 0.
     */
    override fun hashCode(): Int {
        return first.hashCode() xor second.hashCode() xor third.hashCode()
    }

    companion object Factory {
        fun <A, B, C> create(a: A, b: B, c: C): Triple<A, B, C> {
            return Triple(a, b, c)
        }
    }
}
