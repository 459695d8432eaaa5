package tasks.coroutines

import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task

/**
 * Awaits with no cancellation token source.
 */
suspend fun <T> Task<T>.await(): T = awaitInternal(null)

private suspend fun <T> Task<T>.awaitInternal(cancellationTokenSource: CancellationTokenSource?): T {
  // When isComplete holds, the result is read without suspending. The exception is checked
  // before isCanceled, and result is returned only when both pass.
  if (isComplete) {
    val exception = this.exception
    if (exception != null) throw exception

    if (isCanceled) throw CancellationException("Task $this was cancelled normally.")

    @Suppress("UNCHECKED_CAST", "BlockingMethodInNonBlockingContext")
    return result as T
  }

  // Otherwise suspends. The completion listener runs via DirectExecutor, and isCanceled with no
  // exception cancels the coroutine instead of resuming it.
  return suspendCancellableCoroutine { cont ->
    addOnCompleteListener(DirectExecutor) { completedTask ->
      val exception = completedTask.exception
      if (exception == null) {
        if (completedTask.isCanceled) cont.cancel() else {
          @Suppress("UNCHECKED_CAST")
          cont.resume(completedTask.result as T)
        }
      } else {
        cont.resumeWithException(exception)
      }
    }
  }
}
