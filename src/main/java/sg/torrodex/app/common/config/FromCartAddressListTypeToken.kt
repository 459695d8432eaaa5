/*
 * Captures List<UserCart.CartAddress> as a full generic type for Gson.
 */
package sg.torrodex.app.common.config

import com.google.gson.reflect.TypeToken
import sg.torrodex.app.common.data.entity.UserCart

internal class FromCartAddressListTypeToken : TypeToken<List<UserCart.CartAddress>>()
