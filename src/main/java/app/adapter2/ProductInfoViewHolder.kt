/*
 * Binds a product info entry by writing its type string into the single text view of the
 * item_pdp_product_info layout. The private constructor means that holders are created only
 * through create, which inflates that layout without attaching it to the parent.
 */
package app.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew

internal class ProductInfoViewHolder private constructor(
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {

    fun bind(children: ProductResponseNew.ProductInfo) {
        itemView.run {
            // Only the type is shown, so no other field of the entry reaches the view.
            itemView.findViewById<AppCompatTextView>(R.id.productInfoTypeTextView).text = children.type
        }
    }

    companion object {
        fun create(parent: ViewGroup): ProductInfoViewHolder {
            return ProductInfoViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_pdp_product_info, parent, false)
            )
        }
    }
}
