package app.util

/**
 * Carries a message and, when given, the throwable that caused it.
 */
class AppException(message: String, cause: Throwable? = null) : Exception(message, cause)
