package app.checkout

import android.os.Bundle
import events.EventBus

/**
 * Singleton bus of the purchase flow: its screens post navigation and toolbar events that
 * CheckoutPresenter turns into view calls.
 */
class PurchaseFlowEventBus : EventBus<PurchaseFlowEventBus.CartEvent>() {
    companion object {
        lateinit var INSTANCE: PurchaseFlowEventBus

        /**
         * Creates the shared instance on the first call; later calls return that same instance.
         */
        @JvmStatic
        fun getInstance(): PurchaseFlowEventBus {
            if (!::INSTANCE.isInitialized) {
                INSTANCE = PurchaseFlowEventBus()
            }
            return INSTANCE
        }
    }

    class CartEvent(private val name: String, private val bundle: Bundle?) {
        fun type(): String = name

        fun payload(): Bundle? = bundle
    }
}
