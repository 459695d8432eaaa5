package app.eventbus

import android.os.Bundle
import app.base.ErrorDialogView

/**
 * Implementers must also provide the ErrorDialogView members.
 */
interface EventBusView : ErrorDialogView {
  fun saveState(): Bundle?

  fun showCountryDialog(data: Bundle?)

  fun openWebLogin()

  /** "yes" while the location permission is still missing, else "no". */
  fun getLocationPermissionMissing(): String

  fun openHome()

  /** Login done: RESULT_OK to the caller, or the home screen. */
  fun finishLogin()

  /** The signed-in identity lacks a required field: the profile form opens, then login goes on. */
  fun completeProfile()

  fun hasBackStack(): Boolean

  override fun hideProgress()

  fun close()

  fun setUserId(userId: String?)
}
