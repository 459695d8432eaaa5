package sg.torrodex.app.onereturn.item

import app.base.ErrorDialogView
import java.util.Locale
import sg.torrodex.app.common.data.dto.oneReturn.OrderReturnableItem
import sg.torrodex.app.common.data.dto.oneReturn.ReturnScenarioResponse

interface ReturnItemView : ErrorDialogView {
    /**
     * Items that can still be returned, and those that cannot (nothing left to return), with the
     * locale their prices are shown in.
     */
    fun showReturnableItems(
        returnableItems: List<OrderReturnableItem>,
        nonReturnableItems: List<OrderReturnableItem>,
        locale: Locale
    )

    /** The return was created; its containers and method offers go to the method choice. */
    fun showReturnScenario(scenario: ReturnScenarioResponse)
}
