package analytics

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Where a product was found, carried from the screen that showed it to the item events: origin
 * (e.g. "Search", "Menu", "Merchandising"), detail (e.g. "Recent", "Cross Selling") and label (the
 * search text or the carousel title). Built as ShoppingTools().apply { … }, handed through
 * adapters and passed between screens as the "extra_shopping_tool_params" parcelable. level is
 * the menu depth the product was reached from.
 */
@Parcelize
class ShoppingTools(
    var origin: String? = null,
    var detail: String? = null,
    var label: String? = null,
    var level: Int? = null,
) : Parcelable
