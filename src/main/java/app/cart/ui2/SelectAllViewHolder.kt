/*
 * Shows a select-all checkbox for the cart whose checked state reflects whether every item in the
 * passed list is selected, and reports only user taps through onSelectAllCheck. bind must run
 * again after selections change for the box to show the new state.
 */
package app.cart.ui2

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CartScanPayCheckboxBinding
import app.util.inflaterFromView
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem

class SelectAllViewHolder(private val binding: CartScanPayCheckboxBinding): RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup): SelectAllViewHolder =
            SelectAllViewHolder(CartScanPayCheckboxBinding.inflate(parent.inflaterFromView(), parent, false))
    }

    fun bind(listDummyData: List<NewCartItem>, onSelectAllCheck: (Boolean) -> Unit) {
        // The box is hidden when the list is empty.
        binding.selectAllCheckBox.isVisible = listDummyData.isNotEmpty()
        // Checked when no item is unselected; for example, three items with one unselected leave
        // it unchecked.
        binding.selectAllCheckBox.isChecked = (listDummyData.firstOrNull { !it.isSelected } == null)
        binding.selectAllCheckBox.setText(R.string.app_select_all_label)
        binding.selectAllCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            // Only react to user taps, not to programmatic state changes
            if (buttonView.isPressed) {
                onSelectAllCheck(isChecked)
                binding.selectAllCheckBox.setText(R.string.app_select_all_label)
            }
        }
    }
}
