/*
 * Reads and writes the chosen avatar index in the repository's app preferences. The fragment loads
 * the index when the sheet opens and saves it on select. Both calls need a non-null repository.
 */
package ui.avatar

import app.bundle.AddToCartPresenter
import app.base.BasePresenter
import sg.torrodex.app.common.repo.ShopRepository
import scheduler.SchedulerProvider

class AvatarSheetPresenter(view: AvatarSheetView?, repository: ShopRepository?,
    private val schedulers: SchedulerProvider
) : BasePresenter<AvatarSheetView, ShopRepository>(view, repository) {

    companion object {
        private val TAG = AddToCartPresenter::class.java.simpleName
    }

    fun loadSelectedAvatar(): Int {
        return repository!!.getAppPreferences().userAvatar
    }

    fun saveSelectedAvatar(avatar : Int ) {
        repository!!.getAppPreferences().userAvatar = avatar
    }


}
