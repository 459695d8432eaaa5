/*
 * Gson TypeToken that keeps List<ProductDetailsFloor>'s generic type for deserialization despite
 * erasure.
 */
package sg.torrodex.app.home.productDetails

import com.google.gson.reflect.TypeToken
import sg.torrodex.app.common.data.dto.pdpFloor.ProductDetailsFloor

class FloorListTypeToken : TypeToken<List<ProductDetailsFloor>>()
