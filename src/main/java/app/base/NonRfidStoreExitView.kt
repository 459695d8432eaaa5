package app.base

/**
 * The store exit shown after a checkout in a store without RFID gates.
 */
interface NonRfidStoreExitView : ErrorDialogView
