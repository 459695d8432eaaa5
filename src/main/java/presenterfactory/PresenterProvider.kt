/*
 * Builds a DeleteCartItemPresenter from a view, scheduler provider and cart repository, passing
 * them to its constructor as view, repository, then schedulers.
 */
package presenterfactory

import cart.delete.DeleteCartItemPresenter
import cart.delete.DeleteCartItemView
import sg.torrodex.app.common.repo.CartRepository2
import scheduler.SchedulerProvider

class PresenterProvider {
	fun createPresenter(
		view: DeleteCartItemView,
		schedulersFacade: SchedulerProvider,
		repository: CartRepository2
	): DeleteCartItemPresenter {
		return DeleteCartItemPresenter(view, repository, schedulersFacade)
	}


}
