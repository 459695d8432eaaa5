/*
 * Facet option shown as a list item and sorted by value ignoring case; the view type given through
 * setViewType decides whether equality checks the value or the min and max price bounds.
 */
package sg.torrodex.app.common.data.dto

import app.checkout.ListItem
import java.io.Serializable
import java.util.Objects

class FacetValue(val value: String, var count: Int) : ListItem, Comparable<FacetValue>, Serializable {
    /**
     * Stays 0 until setViewType is called, and only the value 8 changes how equals works.
     */
    private var viewType = 0
    var isEnabled = false
    var minPrice = 0
    var maxPrice = 0
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || FacetValue::class.java != o.javaClass) return false
        val that = o as FacetValue
        // Price range items (view type 8) compare by bounds instead of value
        return if (viewType == 8) minPrice == that.minPrice && maxPrice == that.maxPrice else value == that.value
    }

    override fun hashCode(): Int {
        return Objects.hash(value)
    }

    override fun compareTo(other: FacetValue): Int {
        return value.compareTo(other.value, ignoreCase = true)
    }

    /**
     * Puts a backslash before each double quote, so 6" becomes 6\" and all other characters stay
     * as they are.
     */
    fun getValueEscapeDoubleQuotes(): String {
        return value.replace("\"", "\\\"")
    }

    fun setViewType(viewType: Int) {
        this.viewType = viewType
    }

    override fun viewType(): Int {
        return viewType
    }
}
