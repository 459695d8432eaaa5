/*
 * Callbacks that checkout rows raise toward their host: delivery type and container choices,
 * delivery status changes, cart editing, submit and retry. OneCartCheckoutAdapter,
 * ParcelItemsAdapter and ShippingAdapter pass one instance down to their view holders.
 */
package checkout.adapter

import android.view.View
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainer
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainerDelivery

interface CheckoutCallbacks {
    fun onHomeDeliveryTypeSelected(
        typeName: String,
        parcel: Int?,
        selectedHomeDeliveryType: List<NewScenarioShippingOffersContainerDelivery>?
    )

    fun onEditCart()

    fun onDeliveryTypeSelected(
        view: View,
        status: Boolean,
        deliveries: List<NewScenarioShippingOffersContainerDelivery>?
    )

    fun onDeliveryStatusChanged(
        status: Boolean,
        isLast: Boolean,
        billingAddress: Int
    )

    fun onSubmit()

    fun onRetry()

    fun onContainerSelected(container: NewScenarioShippingOffersContainer)

}
