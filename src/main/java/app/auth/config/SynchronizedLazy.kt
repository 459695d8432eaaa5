/*
 * Creates a value once from a no-argument factory using double-checked locking, then returns the
 * stored instance.
 */
package app.auth.config

open class SynchronizedLazy<T>(creator: () -> T) {

    @Volatile
    private var value: T? = null
    private var creator: (() -> T)? = creator

    fun get(): T {
        return value ?: synchronized(this) {
            value ?: creator!!.invoke().also {
                value = it
                // Dropping the factory after its one use releases anything it captured.
                creator = null
            }
        }
    }
}
