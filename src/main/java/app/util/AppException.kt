package app.util

/**
 * Carries a message only, because this constructor attaches no cause.
 */
class AppException(message: String) : Exception(message)
