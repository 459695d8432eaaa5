/*
 * Captures the UserCart.CartCatchment type for Gson to serialise or parse.
 */
package sg.torrodex.app.common.config

import com.google.gson.reflect.TypeToken
import sg.torrodex.app.common.data.entity.UserCart

internal class ToCartCatchmentTypeToken : TypeToken<UserCart.CartCatchment>()
