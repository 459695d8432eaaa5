package sg.torrodex.app.common.data.dto

/**
 * The delivery chosen for one parcel at checkout: a home delivery offer or a pickup point. Each
 * is set through its setter when the matching delivery screen returns its result.
 */
class SelectedDeliveryOptions {

    var homeDelivery: NewScenarioShippingOffersContainerDelivery? = null
        private set

    var otherDelivery: NewStorePickupPoint? = null
        private set

    fun setHomeDelivery(homeDelivery: NewScenarioShippingOffersContainerDelivery?) {
        this.homeDelivery = homeDelivery
    }

    fun setOtherDelivery(otherDelivery: NewStorePickupPoint?) {
        this.otherDelivery = otherDelivery
    }
}
