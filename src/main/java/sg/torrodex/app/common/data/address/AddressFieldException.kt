/*
 * Error tied to a field id, with an optional resource id and message.
 */
package sg.torrodex.app.common.data.address

import app.util.ResourceException

class AddressFieldException(
    val fieldId: String,
    resId: Int? = 0,
    message: String? = null
) : ResourceException(message, resId)
