/*
 * Passes the sort sheet view and a ShopRepository to BasePresenter and keeps the scheduler
 * provider in a private field.
 */
package sortsheet

import app.base.BasePresenter
import sg.torrodex.app.common.repo.ShopRepository
import scheduler.SchedulerProvider

class SortSheetPresenter internal constructor(
	view: SortSheetView?,
	repository: ShopRepository?,
	private val schedulers: SchedulerProvider) : BasePresenter<SortSheetView, ShopRepository>(view, repository) {
	companion object {
		private val TAG = SortSheetPresenter::class.java.simpleName
	}
}
