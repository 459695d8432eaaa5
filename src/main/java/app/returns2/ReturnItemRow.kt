/*
 * Holds one summary row: item, reason, comment and compensation text.
 */
package app.returns2

import orderhistory.OrderItemViewState

class ReturnItemRow(val itemInfo: OrderItemViewState, val reason: String, val comment: String?, val compensation: String)
