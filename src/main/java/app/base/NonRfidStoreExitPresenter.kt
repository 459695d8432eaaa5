package app.base

import sg.torrodex.app.common.repo.ShopRepository

/**
 * Presenter of the non-RFID store exit. The screen uses only the base behaviour.
 */
class NonRfidStoreExitPresenter(
    view: NonRfidStoreExitView,
    repository: ShopRepository
) : BasePresenter<NonRfidStoreExitView, ShopRepository>(view, repository)
