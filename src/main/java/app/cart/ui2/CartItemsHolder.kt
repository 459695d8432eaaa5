/*
 * Shows one group of cart products as a nested list, with a select-all checkbox and a swipe
 * gesture toward the start edge. Each bind builds a fresh ProductListAdapter over the same
 * NewCartItem objects. Selection lives in each item's isSelected flag, which the adapter and the
 * select-all checkbox both read and write, so each side resyncs the other after a change. A swipe
 * does not remove the row: it reports the item's current quantity to the listener and redraws the
 * row, while onChildDraw paints a colored background and icon behind the sliding row.
 */
package app.cart.ui2

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import analytics.PageType
import analytics.ShoppingTools
import app.cart.ui.ProductListAdapter
import app.cart.ui.CartItemParams
import app.cart.ui.OneCartListener
import app.ui.binding.OneCartItemsGroupBinding
import app.util.getString
import app.util.getThemeColor
import app.util.hide
import app.util.inflaterFromView
import app.util.show
import com.google.android.material.checkbox.MaterialCheckBox
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem

class CartItemsHolder(private val binding: OneCartItemsGroupBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Holds the helper from the previous bind so it can be detached first; without this a recycled
     * holder would stack several helpers on one list, and each would handle the same swipe.
     */
    private var swipeHelper: ItemTouchHelper? = null

    companion object {
        fun create(parent: ViewGroup): CartItemsHolder {
            val binding = OneCartItemsGroupBinding.inflate(parent.inflaterFromView(), parent, false)
            return CartItemsHolder(binding)
        }
    }

    /**
     * An empty product list hides the whole group. Otherwise it replaces the adapter, the
     * select-all state and the swipe helper on every call.
     */
    fun bind(
        usedFor: PageType,
        shoppingToolsParams: ShoppingTools?,
        onAdapterOneCartListener: OneCartListener,
        enableManualSelection: Boolean,
        products: List<NewCartItem>,
        checkAndEnableCheckoutBtn: () -> Unit
    ) {
        if (products.isNotEmpty()) {
            val selectAllCheckBox = binding.selectAllCheckBox
            selectAllCheckBox.isVisible = enableManualSelection
            binding.itemsList.adapter = ProductListAdapter(
                usedFor,
                shoppingToolsParams,
                enableManualSelection,
                onAdapterOneCartListener,
                products
            ) {
                // The adapter's trailing callback re-checks the checkout button and re-derives the
                // select-all state, so unselecting one of three selected items clears the
                // checkbox.
                checkAndEnableCheckoutBtn()
                // update select-all checkbox
                setupSelectAll(products, checkAndEnableCheckoutBtn)
            }
            // Initial sync, so the checkbox matches the flags the items already carry before any
            // interaction.
            setupSelectAll(products, checkAndEnableCheckoutBtn)
            val itemTouchHelper = ItemTouchHelper(
                createSwipeCallback(
                    onAdapterOneCartListener,
                    shoppingToolsParams
                )
            )
            // Passing null detaches the previous helper from its RecyclerView before the new one
            // takes over.
            swipeHelper?.attachToRecyclerView(null)
            swipeHelper = itemTouchHelper
            itemTouchHelper.attachToRecyclerView(binding.itemsList)
            // add decoration
            if (binding.itemsList.itemDecorationCount == 0) {
                // Added only when no decoration exists, because the same inner RecyclerView is
                // reused across binds and repeated adds would stack the spacing.
                binding.itemsList.addItemDecoration(ProductListAdapter.SpacingDecoration())
            }
            binding.root.show()
        } else {
            binding.root.hide()
        }
    }

    private fun setupSelectAll(
        products: List<NewCartItem>,
        checkAndEnableCheckoutBtn: () -> Unit
    ) {
        // The isNotEmpty guard matters because all() is true on an empty list. With 2 of 3 items
        // selected this is false.
        val isSelectedAll = products.isNotEmpty() && products.all { it.isSelected }
        val selectAllCheckBox = binding.selectAllCheckBox
        // remove old listener
        selectAllCheckBox.setOnCheckedChangeListener(null)
        // This runs while no listener is set, so checking the box here does not call
        // onSelectAllChanged. That call would overwrite every item's isSelected flag.
        selectAllCheckBox.isChecked = isSelectedAll
        selectAllCheckBox.text =
            selectAllCheckBox.getString(R.string.app_select_all_label)
        selectAllCheckBox.setOnCheckedChangeListener { button, isChecked ->
            onSelectAllChanged(
                products,
                selectAllCheckBox,
                checkAndEnableCheckoutBtn,
                button,
                isChecked
            )
        }
    }

    /**
     * Copies the checkbox state onto every item, redraws the rows, then re-evaluates the checkout
     * button. Items changed here keep that state for the next setupSelectAll.
     */
    private fun onSelectAllChanged(
        products: List<NewCartItem>,
        checkBox: MaterialCheckBox,
        checkAndEnableCheckoutBtn: () -> Unit,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        products.forEach { it.isSelected = isChecked }
        checkBox.text =
            checkBox.getString(R.string.app_select_all_label)
        // Rebinds rows 0 to products.size - 1 so each row's own checkbox shows the flag just
        // written.
        binding.itemsList.adapter?.notifyItemRangeChanged(0, products.size)
        checkAndEnableCheckoutBtn()
    }

    /**
     * The constructor allows no drag directions and only START for swipes. getMovementFlags
     * returns the same flags.
     */
    private fun createSwipeCallback(
        onAdapterOneCartListener: OneCartListener,
        shoppingToolsParams: ShoppingTools?
    ): ItemTouchHelper.SimpleCallback = object : ItemTouchHelper.SimpleCallback(
        0,
        ItemTouchHelper.START
    ) {
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            return makeMovementFlags(0, ItemTouchHelper.START)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Returning false refuses every move, so rows can't be reordered.
            return false
        }

        // Fills CartItemParams from the swiped item and passes its quantity to onUpdateQuantity.
        // The item is not removed from the adapter here.
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
            val adapterPosition = viewHolder.adapterPosition
            val cartItemParams = CartItemParams()
            val productListAdapter = binding.itemsList.adapter as ProductListAdapter
            cartItemParams.articleId = productListAdapter.getItem(adapterPosition).itemId
            cartItemParams.editable = true
            cartItemParams.shoppingToolsParams = shoppingToolsParams
            cartItemParams.additionalAttributes =
                productListAdapter.getItem(adapterPosition).additionalAttributes
            cartItemParams.cartItem = productListAdapter.getItem(adapterPosition)
            val quantity = productListAdapter.getItem(adapterPosition).quantity
            // A null quantity is reported as 0.
            onAdapterOneCartListener.onUpdateQuantity(cartItemParams, quantity ?: 0)
            // Rebinds the swiped row so its view is redrawn at its position.
            binding.itemsList.adapter?.notifyItemChanged(adapterPosition)
        }

        override fun onChildDraw(
            canvas: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // The background and icon are drawn before super.onChildDraw, so the translated row is
            // painted over them and uncovers them as it slides.
            val itemView: View = viewHolder.itemView

            // Draw the delete background
            val backgroundColor = ColorDrawable(
                itemView.getThemeColor(R.attr.vtmnContentColorNegative)
            )
            val deleteDrawable = ContextCompat.getDrawable(
                recyclerView.context,
                R.drawable.ic_delete_white
            )

            // getDimension yields pixels, and toInt truncates them. This is the icon's fixed gap
            // from the row's right edge.
            val fixMarginDp = recyclerView.context.resources.getDimension(R.dimen.margin_20).toInt()

            // dX is negative while the row slides left. With right = 1080 and dX = -120, the
            // colored strip spans x 960 to 1080.
            backgroundColor.setBounds(
                itemView.right + dX.toInt(),
                itemView.top,
                itemView.right,
                itemView.bottom
            )
            backgroundColor.draw(canvas)

            // Centers the icon vertically. For a 200 px row and a 48 px icon this gives a 76 px
            // margin.
            val iconMarginVertical = (itemView.bottom - itemView.top -
                    deleteDrawable!!.intrinsicHeight) / 2
            val iconTop = itemView.top + iconMarginVertical
            val iconBottom = iconTop + deleteDrawable.intrinsicHeight
            // The icon is anchored to the row's right edge, not to dX, so it stays put while the
            // strip widens.
            val iconLeft =
                itemView.right - fixMarginDp - deleteDrawable.intrinsicWidth
            val iconRight = itemView.right - fixMarginDp

            deleteDrawable.setBounds(iconLeft, iconTop, iconRight, iconBottom)
            deleteDrawable.draw(canvas)

            super.onChildDraw(
                canvas,
                recyclerView,
                viewHolder,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
        }
    }

}
