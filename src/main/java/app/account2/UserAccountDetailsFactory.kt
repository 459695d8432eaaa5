/*
 * Creates a ProfilePresenter from a MemberProfile view, a UserRepository and a SchedulerProvider.
 */
package app.account2

import app.account.MemberProfile
import app.account.ProfilePresenter
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.UserRepository

class UserAccountDetailsFactory {
    fun create(
        userAccountDetailsView: MemberProfile?,
        schedulersFacade: SchedulerProvider?,
        initRepository: UserRepository?
    ): ProfilePresenter {
        // Each nullable argument is asserted with !!, so a null one throws NullPointerException
        // here; the repository is passed before the schedulers.
        return ProfilePresenter(
            userAccountDetailsView!!,
            initRepository!!, schedulersFacade!!
        )
    }
}
