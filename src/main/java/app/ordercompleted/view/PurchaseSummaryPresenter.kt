package app.ordercompleted.view

import app.base.BasePresenter
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.CartRepository2

/**
 * Presenter of the exit-QR scan screen after a purchase. The screen uses only the base behaviour:
 * store code, feature gate, network check and error display.
 */
class PurchaseSummaryPresenter(
    view: OrderCompletedViewContract?,
    private val schedulers: SchedulerProvider,
    repository: CartRepository2?
) : BasePresenter<OrderCompletedViewContract, CartRepository2>(view, repository)
