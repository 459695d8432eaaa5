/*
 * Builds a LanguageSettingsPresenter by passing the given view, scheduler provider, repository and
 * tracker straight to its constructor, in the same order, with no other setup.
 */
package app.ordercompleted.inject

import app.analytics.StatsigTracker
import app.settings.language.CountryPickerView
import app.settings.language.LanguageSettingsPresenter
import sg.torrodex.app.common.repo.ShopRepository
import scheduler.SchedulerProvider

class CompletedPresenterFactory {
    fun createPresenter(
        view: CountryPickerView?,
        schedulersFacade: SchedulerProvider,
        dashboardRepository: ShopRepository?,
        experimentManager: StatsigTracker
    ): LanguageSettingsPresenter {
        return LanguageSettingsPresenter(
            view, schedulersFacade, dashboardRepository, experimentManager
        )
    }
}
