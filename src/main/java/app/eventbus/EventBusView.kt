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

  /** "yes" while the location permission is still missing, else "no". */
  fun getLocationPermissionMissing(): String

  fun showProgress()

  /** Login done: RESULT_OK to the caller, or the home screen. */
  fun showProgress3()

  /** The signed-in identity lacks a required field: the profile form opens, then login goes on. */
  fun completeProfile()

  fun hasBackStack(): Boolean

  override fun hideProgress()

  fun close()

  fun setUserId(userId: String?)
}
