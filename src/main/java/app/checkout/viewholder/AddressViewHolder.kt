/*
 * Shows the delivery address row on the checkout list. bind builds styled text from the given
 * UserAddress, or a prompt to add one when it is null. Tapping the row is reported through
 * CheckoutCallbacks.onRetry. The Factory inflates the layout and adds extra bottom space when the
 * row is the last one.
 */
package app.checkout.viewholder

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.RecyclerView
import app.shared.text.TextStyle
import app.ui.binding.DeliveryAddressBinding
import app.util.ViewUtils
import app.util.inflaterFromView
import app.util.setStyledText
import checkout.adapter.CheckoutCallbacks
import sg.torrodex.app.R
import sg.torrodex.app.common.data.entity.UserAddress

class AddressViewHolder(private val binding: DeliveryAddressBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Every call rebuilds the label from scratch, so a recycled holder keeps nothing from its
     * previous address.
     */
    fun bind(userAddress: UserAddress?, onClick: CheckoutCallbacks) {

        binding.deliveryAddress.root.setOnClickListener { onClick.onRetry() }

        binding.deliveryAddress.label.let {
            val styles = ArrayList<TextStyle>()
            if(userAddress!=null) {
                styles.add(TextStyle().apply {
                    text = userAddress.alias
                    // The bold alias only breaks onto a new line when there is address text after
                    // it; with an empty fullAddressWithoutName both parts share a line.
                    hasNextLine = userAddress.fullAddressWithoutName.isNotEmpty()
                    fontSize = 16
                    fontFamily = R.font.roboto_bold
                })
                styles.add(TextStyle().apply {
                    text = userAddress.fullAddress
                    hasNextLine = false
                    fontSize = 14
                    fontFamily = R.font.roboto_regular
                })
            }
            else {
                styles.add(TextStyle().apply {
                    text = R.string.app_add_new_address_label
                    hasNextLine = false
                    fontSize = 16
                    fontFamily = R.font.roboto_bold
                })
            }
            // setStyledText joins the style runs into the label in list order: alias first, then
            // the full address.
            setStyledText(styles, it)
        }
    }

    companion object Factory{

        fun create(parent: ViewGroup,isLast: Boolean): AddressViewHolder {
            val binding = DeliveryAddressBinding.inflate(parent.inflaterFromView(),parent,false)
            // Fresh params are set for every row, so a non-last row gets zero margins instead of
            // whatever the inflated layout held.
            val layoutParam = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
            if (isLast) {
                // Only the last row gets an 80dp bottom margin.
                layoutParam.setMargins(
                    0,
                    0,
                    0,
                    ViewUtils.dpToPx(
                        parent,
                        80
                    )
                )
            }
            binding.root.layoutParams = layoutParam
            return AddressViewHolder(binding)
        }

    }
}
