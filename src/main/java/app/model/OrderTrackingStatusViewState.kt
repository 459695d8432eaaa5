package app.model

import androidx.annotation.StringRes

/**
 * One row of a tracking timeline: its state and the label shown for it.
 */
data class OrderTrackingStatusViewState(
    val status: OrderStepStatus,
    @StringRes val statusText: Int
)
