/*
 * Runs each submitted Runnable at once on the calling thread, without queuing.
 */
package tasks.coroutines

import java.util.concurrent.Executor

internal object DirectExecutor : Executor {

  override fun execute(command: Runnable) {
    command.run()
  }
}
