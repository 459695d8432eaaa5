@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Reports [e] to this continuation as a failure, then rethrows it.
 */
private fun Continuation<*>.resumeWithFailure(e: Throwable): Nothing {
    resumeWith(Result.failure(e))
    throw e
}

/**
 * Starts this coroutine with cancellable dispatch. A failure while starting
 * is reported to [completion] and rethrown.
 */
fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) {
    try {
        // The coroutine is only created here, then wrapped by the context's interceptor.
        // Dispatching it checks for cancellation before the body runs.
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        // A throw during creation or dispatch would otherwise leave completion never resumed.
        completion.resumeWithFailure(e)
    }
}

/**
 * Resumes this continuation with cancellable dispatch. A failure while resuming
 * is reported to [fatalCompletion] and rethrown.
 */
fun Continuation<Unit>.resumeCoroutineSafely(fatalCompletion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        // The failure goes to fatalCompletion, not this continuation.
        fatalCompletion.resumeWithFailure(e)
    }
}

/**
 * Starts this coroutine with [receiver] and cancellable dispatch. A failure while
 * starting is reported to [completion] and rethrown.
 */
fun <R, T> (suspend (R) -> T).startCoroutineCancellableWithReceiverSafely(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        completion.resumeWithFailure(e)
    }
}
