package app.util

/**
 * Argument checks that fail fast with the given message.
 */
object Preconditions {

    /** Throws NullPointerException with [message] when [reference] is null, else returns it. */
    @JvmStatic
    fun <T> checkNotNull(reference: T?, message: Any): T {
        if (reference == null) throw NullPointerException(message.toString())
        return reference
    }

    /** Throws IllegalArgumentException with [message] when [expression] is false. */
    @JvmStatic
    fun checkArgument(expression: Boolean, message: Any) {
        if (!expression) throw IllegalArgumentException(message.toString())
    }
}
