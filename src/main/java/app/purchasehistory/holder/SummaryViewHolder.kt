package app.purchasehistory.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.LayoutOrderSummaryPartnerHeaderBinding
import app.util.inflaterFromView
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.SellerList

/**
 * The "sold and shipped by" header of one seller. Store purchases have no shipping seller, so the
 * header is hidden for them.
 */
class SummaryViewHolder(private val binding: LayoutOrderSummaryPartnerHeaderBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(sellerData: SellerList, storePurchase: Boolean) {
        binding.root.visibility = if (storePurchase) View.GONE else View.VISIBLE
        binding.soldAndShipLabel.text = itemView.context.getString(R.string.app_sold_shipped_label)
        binding.partnerNameText.text = sellerData.partnerReference ?: sellerData.seller?.reference.orEmpty()
    }

    companion object {
        fun create(parent: ViewGroup): SummaryViewHolder =
            SummaryViewHolder(LayoutOrderSummaryPartnerHeaderBinding.inflate(parent.inflaterFromView(), parent, false))
    }
}
