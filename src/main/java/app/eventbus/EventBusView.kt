package app.eventbus

import android.os.Bundle
import app.base.ErrorDialogView

/**
 * Implementers must also provide the ErrorDialogView members.
 */
interface EventBusView : ErrorDialogView {
  fun saveState(): Bundle?

  fun restoreState(savedState: Bundle?)

  fun showEmptyState()

  val userId: String?

  fun showProgress()

  override fun hideProgress()

  fun close()

  fun setUserId(userId: String?)
}
