/*
 * View contract that adds no members beyond ErrorDialogView.
 */
package app.ordercompleted.view

import app.base.ErrorDialogView

interface OrderCompletedViewContract : ErrorDialogView
