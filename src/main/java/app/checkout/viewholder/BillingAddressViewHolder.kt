/*
 * Shows the billing address choice on the checkout list. A checkbox records whether billing uses
 * the default delivery address, and a tappable address row stays visible only when billing differs
 * from it. bind compares the two addresses by addressId, sets the checkbox and row visibility, and
 * builds the row text. Toggling the checkbox flips the row and reports the new state, isLast and
 * the adapter position through CheckoutCallbacks. The Factory adds margins only for the last row.
 */
package app.checkout.viewholder

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.RecyclerView
import app.shared.text.TextStyle
import app.ui.binding.BillingAddressItemBinding
import app.util.ViewUtils
import app.util.inflaterFromView
import app.util.setStyledText
import checkout.adapter.CheckoutCallbacks
import sg.torrodex.app.R
import sg.torrodex.app.common.data.entity.UserAddress

class BillingAddressViewHolder(private val binding:BillingAddressItemBinding,private val isLast:Boolean): RecyclerView.ViewHolder(binding.root) {

    /**
     * address is the current billing address and userDefaultAddressPresenter the address it is
     * compared against; only their addressId values are checked.
     */
    fun bind(address: UserAddress?,userDefaultAddressPresenter:UserAddress?,onClick:CheckoutCallbacks) {

        binding.billingAddress.setOnClickListener { onClick.onEditCart() }
        // When address is null the checkbox is left as it was, so its state comes from the layout
        // or an earlier bind.
        address?.let { binding.useBillingAddressCheckBox.isChecked = it.addressId==userDefaultAddressPresenter?.addressId }
        // Example: billing id 5 and default id 5 hide the row; ids 5 and 7 show it; a null address
        // always hides it.
        binding.billingAddress.visibility = if (address != null && address.addressId!=userDefaultAddressPresenter?.addressId) View.VISIBLE else View.GONE
        // A checked box means the default address is used, so the separate row is hidden and
        // onDeliveryStatusChanged receives false.
        binding.useBillingAddressCheckBox.setOnCheckedChangeListener{ button, isChecked ->
            binding.billingAddress.visibility = if(isChecked) View.GONE else View.VISIBLE
            onClick.onDeliveryStatusChanged(binding.billingAddress.visibility == View.VISIBLE,isLast,bindingAdapterPosition)
        }

        binding.billingAddress.let {
            val styles = ArrayList<TextStyle>()
            // Uses the same test as the visibility rule above, so visible rows show the address
            // and hidden rows hold the select prompt.
            if(address!=null && address.addressId!=userDefaultAddressPresenter?.addressId) {
                styles.add(TextStyle().apply {
                    text = address.alias
                    hasNextLine = address.fullAddressWithoutName.isNotEmpty()
                    hasNextLine = true
                    fontSize = 16
                    fontFamily = R.font.roboto_bold
                })
                styles.add(TextStyle().apply {
                    text = address.fullAddress
                    hasNextLine = false
                    fontSize = 14
                    fontFamily = R.font.roboto_regular
                })
            } else {
                styles.add(TextStyle().apply {
                    // Unlike the address case, the prompt is resolved to a string through the item
                    // view before styling.
                    text = ViewUtils.getStringRes(itemView, R.string.app_select_address_label)
                    hasNextLine = false
                    fontSize = 16
                    fontFamily = R.font.roboto_bold
                })
            }
            setStyledText(styles, it)
        }
    }


    companion object Factory{

        fun create(parent: ViewGroup,isLast: Boolean):BillingAddressViewHolder{
            val binding = BillingAddressItemBinding.inflate(parent.inflaterFromView(),parent,false)
            val layoutParam = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
            if (isLast) {
                // The last row gets 16dp above and 80dp below; other rows keep the layout params
                // from inflation, since none are assigned here.
                layoutParam.setMargins(0, ViewUtils.dpToPx(parent, 16), 0,
                    ViewUtils.dpToPx(
                        parent,
                        80
                    )
                )
                binding.root.layoutParams = layoutParam
            }
            return BillingAddressViewHolder(binding,isLast)
        }

    }
}
