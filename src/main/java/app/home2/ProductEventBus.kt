package app.home2

import android.os.Bundle
import events.EventBus

/**
 * Singleton bus of product events, such as ARTICLE_SELECTED once the size sheet has added an
 * article to the cart. Every screen presenter listening at that moment receives the event.
 */
class ProductEventBus : EventBus<ProductEventBus.ProductEvent>() {
    companion object {
        lateinit var INSTANCE: ProductEventBus

        /**
         * Creates the shared instance on the first call; later calls return that same instance.
         */
        @JvmStatic
        fun getInstance(): ProductEventBus {
            if (!::INSTANCE.isInitialized) {
                INSTANCE = ProductEventBus()
            }
            return INSTANCE
        }
    }

    class ProductEvent(val type: String, val bundle: Bundle) {
        /** Set by the listener that acted on the event. */
        var isConsumed = false
            private set

        fun consume() {
            isConsumed = true
        }
    }
}
