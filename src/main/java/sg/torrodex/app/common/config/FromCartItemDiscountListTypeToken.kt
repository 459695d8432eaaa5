/*
 * Captures List<CartItemDiscount>, keeping its element type, for Gson conversions.
 */
package sg.torrodex.app.common.config

import com.google.gson.reflect.TypeToken
import sg.torrodex.app.common.data.dto.userCartObjects.CartItemDiscount

internal class FromCartItemDiscountListTypeToken : TypeToken<List<CartItemDiscount>>()
