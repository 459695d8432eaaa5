/*
 * Nine order status values; the enum carries no data or behavior.
 */
package app.util

enum class OrderStatus {
    CREATED, REJECTED, VALIDATED, IN_PREPARATION, TO_COLLECT, IN_TRANSIT, IN_DELIVERY, FULFILLED, CANCELLED
}
