/*
 * Orders product infos by ascending sortOrder; compareValues puts a null sortOrder before any
 * non-null one.
 */
package sg.torrodex.app.home.productDetails

import kotlin.comparisons.compareValues
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew

class SortOrderComparator: Comparator<ProductResponseNew.ProductInfo> {
    override fun compare(a: ProductResponseNew.ProductInfo, b: ProductResponseNew.ProductInfo): Int {
        return compareValues(a.sortOrder, b.sortOrder)
    }
}
