/*
 * Captures List<CartItem>, keeping its element type, for Gson conversions.
 */
package sg.torrodex.app.common.config

import com.google.gson.reflect.TypeToken
import sg.torrodex.app.common.data.dto.userCartObjects.CartItem

internal class FromCartItemListTypeToken : TypeToken<List<CartItem>>()
