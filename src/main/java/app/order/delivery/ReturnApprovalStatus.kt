/*
 * Approval states of a return, each paired with its uppercase string code.
 */
package app.order.delivery

enum class ReturnApprovalStatus(val value: String) {
  Created("CREATED"),

  Approved("APPROVED"),

  Rejected("REJECTED");
}
