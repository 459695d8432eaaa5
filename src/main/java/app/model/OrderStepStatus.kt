package app.model

/**
 * The state of one step of a tracking or return timeline.
 */
enum class OrderStepStatus { Finished, Unfinished, Cancelled, Warning, Rejected }
