/*
 * Ties the delete dialog view to the cart repository through BasePresenter, holding a scheduler
 * provider but declaring no members of its own.
 */
package cart.delete

import app.base.BasePresenter
import sg.torrodex.app.common.repo.CartRepository2
import scheduler.SchedulerProvider

class DeleteCartItemPresenter (view: DeleteCartItemView, repository: CartRepository2, private val schedulers: SchedulerProvider) : BasePresenter<DeleteCartItemView, CartRepository2>(view, repository){
}
