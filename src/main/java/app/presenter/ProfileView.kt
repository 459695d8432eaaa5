/*
 * Declares the callbacks a profile screen's view implements, from showing a count and an avatar to
 * binding the account screen.
 */
package app.presenter

import app.base.ErrorDialogView

interface ProfileView : ErrorDialogView {
  fun showCount(count: Int)
  fun setAnalyticsUserId(userId: String?)
  fun showWelcomeToStore(name: String?)
  fun showTrapDoorDialog()
  fun bindAccountScreen()
  fun setOptinSwitch(enabled: Boolean)

  fun showAvatar()
}
