/*
 * Binds one cart item into an inflated slider row, showing its name and loading its image with
 * Glide, or a placeholder when there is no image URL. Instances come only from the companion's
 * create, which inflates the binding against the parent without attaching it.
 */
package cart

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AddToCartSliderItemBinding
import com.bumptech.glide.Glide
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem

class CartItemViewHolder private constructor(private val binding: AddToCartSliderItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: NewCartItem) {
        binding.productNameText.text = item.name ?: ""
        val imageUrl = item.additionalAttributes?.imageUrl
        if (imageUrl.isNullOrEmpty().not()) {
            Glide.with(itemView.context)
                .load(item.additionalAttributes?.imageUrl)
                .centerCrop()
                .placeholder(R.drawable.ic_placeholder_decathlon)
                .into(binding.productImage)
        } else {
            // Clearing first cancels any pending Glide load left from an earlier bind of this
            // recycled row, so a late image can't replace the placeholder.
            Glide.with(itemView.context).clear(binding.productImage)
            binding.productImage.setImageResource(R.drawable.ic_placeholder_decathlon)
        }
    }

    companion object Factory {

        fun create(parent: ViewGroup): CartItemViewHolder {
            return AddToCartSliderItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ).let {
                CartItemViewHolder(it)
            }
        }
    }
}
