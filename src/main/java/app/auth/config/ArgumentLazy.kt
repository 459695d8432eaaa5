/*
 * Builds a value from the first get argument under a lock, then returns that stored value, and
 * later arguments go unused.
 */
package app.auth.config

open class ArgumentLazy<T, A>(creator: (A) -> T) {

    @Volatile
    private var value: T? = null
    private var creator: ((A) -> T)? = creator

    operator fun get(arg: A): T {
        return value ?: synchronized(this) {
            value ?: creator!!.invoke(arg).also {
                value = it
                creator = null
            }
        }
    }
}
