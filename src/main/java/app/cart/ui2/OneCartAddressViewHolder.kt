/*
 * Builds the cart's delivery-address row. bindAddress turns the login state and an address into a
 * list of TextStyle segments and renders them into the label through setStyledText. It then makes
 * the whole row report a checkout click to the listener. A logged-in user with an address gets a
 * bold alias segment followed by a regular full-address segment. Every other case, including a
 * null login flag, gets a single bold add-new-address label. create inflates the binding without
 * attaching it to the parent.
 */
package app.cart.ui2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cart.ui.OneCartListener
import app.shared.text.TextStyle
import app.ui.binding.OneCartAddressBinding
import app.util.inflaterFromView
import app.util.setStyledText
import sg.torrodex.app.R
import sg.torrodex.app.common.data.entity.UserAddress

class OneCartAddressViewHolder(private val binding: OneCartAddressBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bindAddress(
        onAdapterOneCartListener: OneCartListener,
        isLoggedInUser: Boolean?,
        userAddress: UserAddress?
    ) {
        val textStyles = mutableListOf<TextStyle>()
        // isLoggedInUser is nullable, so comparing with true sends both null and false to the
        // add-new-address branch.
        if (isLoggedInUser == true && userAddress != null) {
            TextStyle().apply {
                text = userAddress.alias
                // The break after the alias depends on fullAddressWithoutName being non-empty,
                // while the segment below displays fullAddress.
                hasNextLine = userAddress.fullAddressWithoutName.isNotEmpty()
                fontSize = ONE_CART_ADDRESS_LABEL_FONT_SIZE
                fontFamily = R.font.roboto_bold
                textStyles.add(this)
            }

            TextStyle().apply {
                text = userAddress.fullAddress
                hasNextLine = false
                fontSize = ONE_CART_ADDRESS_FONT_SIZE
                fontFamily = R.font.roboto_regular
                textStyles.add(this)
            }
        } else {
            TextStyle().apply {
                text = R.string.app_add_new_address_label
                hasNextLine = false
                fontSize = ONE_CART_ADDRESS_LABEL_FONT_SIZE
                fontFamily = R.font.roboto_bold
                textStyles.add(this)
            }
        }

        // Segments are rendered in list order, so the alias always precedes the address.
        setStyledText(textStyles, binding.label)

        // Setting the listener on every bind replaces any earlier one, so a recycled holder never
        // keeps a previous row's click handler.
        binding.root.setOnClickListener { notifyCheckoutClicked(onAdapterOneCartListener) }
    }

    private fun notifyCheckoutClicked(onAdapterOneCartListener: OneCartListener) {
        onAdapterOneCartListener.onCheckoutClicked()
    }

    companion object {

        /**
         * Labels (alias and add-new-address) use 16, the address body uses 14.
         */
        private const val ONE_CART_ADDRESS_LABEL_FONT_SIZE = 16
        private const val ONE_CART_ADDRESS_FONT_SIZE = 14

        fun create(parent: ViewGroup) = OneCartAddressViewHolder(
            OneCartAddressBinding
                .inflate(
                    parent.inflaterFromView(),
                    parent,
                    false
                )
        )
    }
}
