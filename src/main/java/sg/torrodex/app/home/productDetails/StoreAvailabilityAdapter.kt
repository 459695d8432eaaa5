/*
 * Binds a list of stores into selectable cards that show whether the chosen size is available at
 * each store. updateStores supplies the stores and size name together and redraws every row. Each
 * bind styles a card from the store's enabled flag and from whether its storeId matches the
 * tracked selection. Tapping an enabled card moves the selection, redraws the old and new rows and
 * reports the store to the optional listener. The nested decoration gives every row side margins,
 * with extra spacing above the first row and below the last.
 */
package sg.torrodex.app.home.productDetails

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import com.google.android.material.card.MaterialCardView
import app.util.formatList
import app.util.getThemeColor
import app.util.dpToPx
import sg.torrodex.app.R
import sg.torrodex.app.common.data.entity.StoreNew

class StoreAvailabilityAdapter(
    private val onStoreSelectListener: ((StoreNew) -> Unit)?
) : RecyclerView.Adapter<StoreAvailabilityAdapter.ViewHolder>() {

    /**
     * Size name shown in every row's availability line; binding dereferences it with !!, so it
     * must be non-null whenever rows are bound.
     */
    private var selectedSizeName: String? = null
    /**
     * Selection is matched by storeId rather than identity, so a refreshed store list keeps the
     * highlight on the same store.
     */
    private var selectedStore: StoreNew? = null
    private var stores: List<StoreNew> = emptyList()
    private var zoneIds: List<String> = emptyList()

    /**
     * Styling follows a priority order: a disabled store is dimmed to half alpha with the tertiary
     * background whatever the selection; otherwise a selected store gets the action-colored stroke
     * and brand background, and any other store gets the primary background.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val store = stores[position]
        val enabled = store.isEnabled
        val itemView = holder.itemView
        itemView.findViewById<MaterialCardView>(ResourceIds.storeCard).alpha = if (enabled) 1.0f else 0.5f
        // The inflated root must be a MaterialCardView, or this cast throws.
        val card = itemView as MaterialCardView

        val isSelected = selectedStore?.storeId == store.storeId
        card.strokeColor = if (!enabled) {
            itemView.getThemeColor(R.attr.vtmnBackgroundColorBrandSecondary)
        } else if (isSelected) {
            itemView.getThemeColor(R.attr.vtmnContentColorAction)
        } else {
            itemView.getThemeColor(R.attr.vtmnBackgroundColorBrandSecondary)
        }
        card.setCardBackgroundColor(
            if (!enabled) {
                itemView.getThemeColor(R.attr.vtmnBackgroundColorTertiary)
            } else if (selectedStore?.storeId == store.storeId) {
                itemView.getThemeColor(R.attr.vtmnBackgroundColorBrandSecondary)
            } else {
                itemView.getThemeColor(R.attr.vtmnBackgroundColorPrimary)
            }
        )
        card.isEnabled = enabled

        // Disabled stores ignore taps, so the selection can only ever land on an enabled store.
        itemView.setOnClickListener {
            if (enabled) {
                val previousStore = selectedStore
                // Falls back to row 0 when nothing was selected yet or the old store is no longer
                // in the list, so in that case the first row is redrawn.
                val previousPosition =
                    if (previousStore != null && stores.indexOf(previousStore) > -1) stores.indexOf(previousStore) else 0
                selectedStore = store
                notifyItemChanged(previousPosition)
                notifyItemChanged(position)
                onStoreSelectListener?.invoke(store)
            }
        }

        itemView.findViewById<AppCompatTextView>(ResourceIds.storeNameText).text = store.name
        // String templates render absent address parts as the literal text null, because the
        // nullable values are interpolated directly.
        itemView.findViewById<TextView>(ResourceIds.storeAddressText).text =
            "${store.address?.street} ${store.address?.city} ${store.address?.postalCode}"

        val availabilityText = itemView.findViewById<AppCompatTextView>(ResourceIds.storeAvailabilityText)
        // Enabled rows read as available for the size and disabled rows as not available, each
        // with its own icon; both branches need selectedSizeName.
        if (enabled) {
            availabilityText.text = formatList(
                availabilityText.context,
                "%s | %s :%s",
                mutableListOf<Any>(
                    availabilityText.context.getString(R.string.app_available_label),
                    availabilityText.context.getString(R.string.app_size_label),
                    selectedSizeName!!
                )
            )
            availabilityText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_available, 0, 0, 0)
        } else {
            availabilityText.text = formatList(
                availabilityText.context,
                "%s | %s: %s",
                mutableListOf<Any>(
                    availabilityText.context.getString(R.string.app_not_available_label),
                    availabilityText.context.getString(R.string.app_size_label),
                    selectedSizeName!!
                )
            )
            availabilityText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unavailable, 0, 0, 0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_store_availability, parent, false)
        return ViewHolder(view)
    }

    /**
     * Stores and size name arrive together, so every rebound row shows the size that produced this
     * store list, and the full notify restyles all rows for the new data.
     */
    fun updateStores(stores: List<StoreNew>, selectedSizeName: String?) {
        this.stores = stores
        this.selectedSizeName = selectedSizeName
        notifyDataSetChanged()
    }

    fun updateZoneIds(zoneIds: List<String>) {
        this.zoneIds = zoneIds
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = stores.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Example with three rows: row 0 gets 16dp left and right plus 8dp top, row 1 gets only the
     * sides, and row 2 gets the sides plus 8dp bottom; a single row counts as both first and last,
     * so it gets top and bottom.
     */
    class StoreItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // A view being removed can report NO_POSITION (-1); it then gets side margins only,
            // plus the bottom margin if the adapter is empty, because -1 then equals itemCount -
            // 1.
            val itemPosition = parent.getChildAdapterPosition(view)
            val leftDp = 16
            val left = view.dpToPx(leftDp)

            val topDp = 8
            val top = view.dpToPx(if (itemPosition == 0) topDp else 0)

            val rightDp = 16
            val right = view.dpToPx(rightDp)

            val adapter = parent.adapter
            val isLastItem = adapter != null && itemPosition == adapter.itemCount - 1

            val bottomDp = 8
            val bottom = view.dpToPx(if (isLastItem) bottomDp else 0)
            outRect.set(left, top, right, bottom)
        }
    }
}
