/*
 * Two rejection kinds with no data or behavior attached.
 */
package app.util

enum class RejectionType {
    CANCELLED, REJECTED
}
