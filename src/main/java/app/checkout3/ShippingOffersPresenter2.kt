/*
 * Sends a customer's store pickup choice for one checkout delivery to the delivery repository,
 * running inside a coroutine on the presenter's scope. A successful call, or finding no matching
 * delivery, ends with the loading indicator hidden. Any failure also hides loading. HTTP failures
 * can add an invalid-request notice and a server-supplied message, and every failure is printed
 * and logged.
 */
package app.checkout3

import app.base.BasePresenter
import app.order.delivery.DeliveryType
import kotlinx.coroutines.launch
import logging.Logger
import org.json.JSONObject
import scheduler.SchedulerProvider
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainer
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainerDeliverySlot
import sg.torrodex.app.common.data.dto.NewStorePickupPoint
import sg.torrodex.app.common.repo.DeliveryRepository
import retrofit2.HttpException

class ShippingOffersPresenter2(
    view: CheckoutView,
    repository: DeliveryRepository,
    private val schedulers: SchedulerProvider
) : BasePresenter<CheckoutView, DeliveryRepository>(view, repository) {

    fun confirmPickup(
        container: NewScenarioShippingOffersContainer,
        pickupPoint: NewStorePickupPoint,
        deliverySlot: NewScenarioShippingOffersContainerDeliverySlot
    ) {
        scope.launch {
            try {
                // The boolean passed here is true only when the slot's fulfillment type equals the
                // external pickup value. A null result skips the request and goes straight to
                // hiding loading.
                container.findSuitableDelivery(
                    deliverySlot.fulfillmentType == DeliveryType.EXTERNAL_PICKUP.value
                )?.let { delivery ->
                    val request = delivery.additionDeliveryRequest
                    // Without an addition delivery request, no selection is sent.
                    if (request != null) {
                        repository?.selectStorePickupPoint(
                            accessToken ?: "",
                            request?.checkoutId ?: "",
                            request?.scenarioId ?: "",
                            request?.shippingId ?: "",
                            request?.offerId ?: "",
                            request?.containerId ?: "",
                            request.deliveryId ?: "",
                            pickupPoint.pickupPointId ?: "",
                            pickupPoint.pickupPointServices?.first()?.serviceType ?: "",
                            deliverySlot?.deliverySlotId ?: ""
                        )
                        view?.showNoOffers()
                    }
                }
                // Reached both after a completed selection and when no suitable delivery was
                // found.
                view?.showLoading(false)
            } catch (error: Throwable) {
                view?.showLoading(false)
                if (error is HttpException) {
                    // A 400 adds the invalid-request notice. Any HTTP code still goes on to the
                    // error_description check below.
                    if (error.code() == 400) {
                        view?.showInvalidRequest()
                    }
                    // The error body may carry a description to show to the user
                    val responseBodyString = error.response()?.errorBody()?.string()
                    // A body that is not valid JSON becomes null through runCatching, so no
                    // message is shown instead of a second exception being raised inside the
                    // handler.
                    val jsonObject = responseBodyString?.let { runCatching { JSONObject(it) }.getOrNull() }
                    if (jsonObject != null && jsonObject.has("error_description")) {
                        view?.showMessage(
                            jsonObject.getString("error_description").toString()
                        )
                    }
                }
                // Runs for every caught error, HTTP or not.
                error.printStackTrace()
                Logger.instance.logError(error)
            }
        }
    }
}
