package callback

/**
 * Receives the result of an asynchronous operation once it is available.
 */
interface Callback<T> {
    fun onResult(result: T)
}
