/*
 * Ties an AsyncTimeout to a socket: when the timeout fires, timedOut closes the socket so blocked
 * reads and writes on it fail. The reported exception is a SocketTimeoutException wrapping any
 * cause. Close failures are logged rather than thrown, except an AssertionError that Platform does
 * not recognise.
 */
package okio

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

/**
 * Closes the socket when the timeout elapses.
 */
internal class SocketAsyncTimeout(private val socket: Socket) : AsyncTimeout() {

    override fun newTimeoutException(cause: IOException?): IOException {
        val ioe = SocketTimeoutException("timeout")
        if (cause != null) {
            ioe.initCause(cause)
        }
        return ioe
    }

    override fun timedOut() {
        try {
            socket.close()
        } catch (e: AssertionError) {
            if (!Platform.isAndroidGetsocknameError(e)) {
                throw e
            }
            AsyncTimeoutLogger.logger().log(Level.WARNING, "Failed to close timed out socket " + socket, e)
        } catch (e: Exception) {
            AsyncTimeoutLogger.logger().log(Level.WARNING, "Failed to close timed out socket " + socket, e)
        }
    }
}
