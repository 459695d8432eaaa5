/*
 * Runs suspend blocks on the calling thread with no dispatch, so they execute at once up to their
 * first suspension. The probeAndStart functions deliver the first run's outcome to the probed
 * continuation. The await functions complete a ScopeCoroutine with makeCompletingOnce and return
 * either COROUTINE_SUSPENDED or the unwrapped value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

public fun <T> (suspend () -> T).probeAndStartUndispatched(completion: Continuation<T>) {
    // The continuation returned by the debug probes, not completion, is the one started and
    // resumed below.
    val coroutine = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The completion context's thread-local elements are set only for the synchronous first
        // run, and finally restores them before any throw reaches the catch.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(coroutine)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        coroutine.resumeWith(Result.failure(e))
        return
    }
    // On suspension the block resumes the continuation itself later; a value returned at once is
    // delivered here instead.
    if (result !== COROUTINE_SUSPENDED) {
        coroutine.resumeWith(Result.success(result as T))
    }
}

public fun <T, R> (suspend (R) -> T).probeAndStartUndispatchedWithReceiver(
    receiver: R,
    completion: Continuation<T>
)  {
    val coroutine = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, coroutine)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        coroutine.resumeWith(Result.failure(e))
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        coroutine.resumeWith(Result.success(result as T))
    }
}

internal fun <T, R> ScopeCoroutine<T>.undispatchedAwait(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A synchronous throw becomes a failed state so that it passes through makeCompletingOnce
        // like a returned value.
        CompletedExceptionally(e)
    }
    return when  {
        result === COROUTINE_SUSPENDED -> COROUTINE_SUSPENDED
        else -> {
            val state = makeCompletingOnce(result)
            // Children are still running, so the scope finishes later and the caller suspends.
            if (state === COMPLETING_WAITING_CHILDREN)
                COROUTINE_SUSPENDED
            else {
                // The final state decides the outcome, so this can throw even when the block
                // returned a plain value.
                if (state is CompletedExceptionally) throw state.cause
                state.unboxState()
            }
        }
    }
}

/**
 * Like [undispatchedAwait], but a cancellation caused by the timeout of this
 * coroutine itself does not rethrow its cause.
 */
internal fun <T, R> ScopeCoroutine<T>.undispatchedAwaitCancellable(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    return when {
        result === COROUTINE_SUSPENDED -> COROUTINE_SUSPENDED
        else -> {
            val state = makeCompletingOnce(result)
            when  {
                state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
                state is CompletedExceptionally -> {
                    val cause = state.cause
                    // Example: the block returned 5, but this scope's own timeout had already
                    // cancelled it, so 5 is returned rather than thrown; a timeout belonging to
                    // another coroutine is rethrown.
                    if (cause is TimeoutCancellationException && cause.coroutine === this) {
                        if (result is CompletedExceptionally) throw result.cause
                        result // own timeout: the block's result stands
                    } else
                        throw cause
                }
                else -> state.unboxState()
            }
        }
    }
}
