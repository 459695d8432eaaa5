/*
 * Groups the order status strings from the API into five display steps, each with a string
 * resource for its label. Several API values can share one step, for example "IN_TRANSIT" and
 * "IN_DELIVERY" both belong to InTransit.
 */
package app.util

import sg.torrodex.app.R

enum class OrderStatus2 {
    Paid {
        override val apiValue: List<String> = mutableListOf("CREATED", "VALIDATED")

        override val displayText = R.string.app_order_confirmed_label
    },

    Packed {
        override val apiValue: List<String> = mutableListOf("IN_PREPARATION")
        override val displayText = R.string.app_preparing_order_label
    },

    InTransit {
        override val apiValue: List<String> = mutableListOf("IN_TRANSIT", "IN_DELIVERY")

        override val displayText = R.string.app_in_transit_label
    },

    ReadyToCollect {
        override val apiValue: List<String> = mutableListOf("TO_COLLECT")

        override val displayText = R.string.app_ready_to_collect_label
    },

    /**
     * "FULFILLED" is shown with the collected label.
     */
    Delivered {
        override val apiValue: List<String> = mutableListOf("FULFILLED")

        override val displayText = R.string.app_collected_label
    };

    abstract val apiValue: List<String>

    abstract val displayText: Int
}
