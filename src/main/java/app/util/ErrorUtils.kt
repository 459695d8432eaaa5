package app.util

import retrofit2.HttpException

/**
 * The error helpers of ErrorUtilsKt.kt, called as ErrorUtils.x(throwable).
 */
object ErrorUtils {
    fun report(error: Throwable) = error.reportError()

    fun handle(error: Throwable) = error.reportError()

    fun toException(error: HttpException): Exception = error.toReadableException()
}
