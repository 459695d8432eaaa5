/*
 * Loads store pickup points for a shipping-offers container and passes them to ShippingOffersView.
 * It asks the container for up to two deliveries, calling findSuitableDelivery with false and then
 * with true. It queries DeliveryRepository once for each delivery found and merges the results. It
 * then orders the points by distance and each point's slots by start time. Loading is shown before
 * the coroutine starts and hidden on both success and failure.
 */
package app.checkout3

import app.base.BasePresenter
import scheduler.SchedulerProvider
import app.util.reportError
import app.util.withErrorDescription
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch
import sg.torrodex.app.App
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainer
import sg.torrodex.app.common.data.dto.NewStorePickupPoint
import sg.torrodex.app.common.repo.CartRepository2
import sg.torrodex.app.common.repo.DeliveryRepository
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity

class ShippingOffersPresenter(
    view: ShippingOffersView,
    repository: CartRepository2,
    private val checkoutRepository: DeliveryRepository,
    private val schedulers: SchedulerProvider
) : BasePresenter<ShippingOffersView, CartRepository2>(view, repository) {


    /**
     * Everything runs in the presenter's scope. Any exception, whether from a repository call or
     * from date parsing, ends in the catch block, and view calls do nothing while no view is
     * attached.
     */
    fun loadShippingOffers(shippingOffersContainer: NewScenarioShippingOffersContainer) {
        view?.showLoading(true)

        scope.launch {
            try {
                val pickupPointList = mutableListOf<NewStorePickupPoint>()
                // The first lookup uses the app-wide App.radius, and a missing token or request id
                // is sent as an empty string.
                val deliveryAddPickupCollect = shippingOffersContainer.findSuitableDelivery(false)
                if(deliveryAddPickupCollect!=null){
                    pickupPointList.addAll(
                        checkoutRepository.searchStorePickupPoints(
                            authToken = accessToken ?: "",
                            checkoutId = deliveryAddPickupCollect.additionDeliveryRequest?.checkoutId ?: "",
                            scenarioId = deliveryAddPickupCollect.additionDeliveryRequest?.scenarioId ?: "",
                            shippingId = deliveryAddPickupCollect.additionDeliveryRequest?.shippingId ?: "",
                            offerId = deliveryAddPickupCollect.additionDeliveryRequest?.offerId ?: "",
                            containerId = deliveryAddPickupCollect.additionDeliveryRequest?.containerId ?: "",
                            deliveryId = deliveryAddPickupCollect.deliveryId ?: "",
                            radius = App.radius.toLong()
                        )
                    )
                }
                // The second lookup uses a fixed radius of 30000 and adds the postal code of
                // PurchaseFlowActivity.lastAddress, which may be null.
                val deliveryAddPickupDelivery = shippingOffersContainer.findSuitableDelivery(true)
                if(deliveryAddPickupDelivery!=null){
                    pickupPointList.addAll(
                        checkoutRepository.searchStorePickupPoints(
                            authToken = accessToken ?: "",
                            checkoutId = deliveryAddPickupDelivery.additionDeliveryRequest?.checkoutId ?: "",
                            scenarioId = deliveryAddPickupDelivery.additionDeliveryRequest?.scenarioId ?: "",
                            shippingId = deliveryAddPickupDelivery.additionDeliveryRequest?.shippingId ?: "",
                            offerId = deliveryAddPickupDelivery.additionDeliveryRequest?.offerId ?: "",
                            containerId = deliveryAddPickupDelivery.additionDeliveryRequest?.containerId ?: "",
                            deliveryId = deliveryAddPickupDelivery.deliveryId ?: "",
                            radius = 30000L,
                            postalCode = PurchaseFlowActivity.lastAddress?.postalCode
                        )
                    )
                }

                // Sorts by distance in ascending order, so points from the two lookups end up
                // interleaved. A point with a null distance sorts before all others.
                if (pickupPointList.size > 1)
                    pickupPointList.sortBy { it.distance }

                // A fresh formatter per call keeps this SimpleDateFormat from being shared. It
                // parses in the default time zone, unlike the UTC parsing in PickupFormatter.
                val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

                pickupPointList.forEach {
                    it.deliveries?.let { d ->
                        if (d.size > 1)
                            // Sorts each point's slots in place by start. A slot without a time
                            // window sorts as 00:00 of its day, and an unparseable date throws
                            // into the catch block.
                            d.sortBy { delivery ->
                                dateFormat.parse("${delivery.dateFrom} ${if (delivery.timeWindow != null) delivery.timeWindow?.timeFrom else "00:00"}")
                            }
                    }

                }

                view?.showPickupPoints(pickupPointList)

                view?.showLoading(false)
            } catch (t: Throwable) {
                // The loading indicator is hidden first. A 400 status also triggers
                // showInvalidRequest, and every failure then calls showMessageOrDefault with the
                // description and a generic fallback before the error is reported.
                view?.showLoading(false)
                t.withErrorDescription { description, statusCode ->
                    if (statusCode == 400)
                        view?.showInvalidRequest()
                    view?.showMessageOrDefault(
                        description,
                        R.string.app_something_went_wrong_label
                    )
                }
                t.reportError()
            }
        }

    }
}
