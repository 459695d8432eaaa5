package tasks.coroutines

import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import ka.a_2
import ka.j_2

/**
 * Awaits with no cancellation token source.
 */
suspend fun <T> j_2<T>.await(): T = awaitInternal(null)

private suspend fun <T> j_2<T>.awaitInternal(cancellationTokenSource: a_2?): T {
  // When o() holds, the result is read without suspending. The exception from k() is checked
  // before n(), and l() is returned only when both pass.
  if (o()) {
    val exception = k()
    if (exception != null) throw exception

    if (n()) throw CancellationException("Task $this was cancelled normally.")

    @Suppress("UNCHECKED_CAST", "BlockingMethodInNonBlockingContext")
    return l() as T
  }

  // Otherwise suspends. The callback given to c runs via DirectExecutor, and n() true with no
  // exception cancels the coroutine instead of resuming it.
  return suspendCancellableCoroutine { cont ->
    c(DirectExecutor) { completedTask ->
      val exception = completedTask.k()
      if (exception == null) {
        if (completedTask.n()) cont.cancel() else {
          @Suppress("UNCHECKED_CAST")
          cont.resume(completedTask.l() as T)
        }
      } else {
        cont.resumeWithException(exception)
      }
    }
  }
}
