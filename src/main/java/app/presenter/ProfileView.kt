package app.presenter

import app.base.ErrorDialogView

/**
 * Name and user id may be null, so implementations must handle absent values.
 */
interface ProfileView : ErrorDialogView {
  fun showCount(count: Int)
  fun showUserId(userId: String?)
  fun showName(name: String?)
  fun showLoader()
  fun hideLoader()
  fun setEnabledState(enabled: Boolean)

  fun showErrorState()
}
