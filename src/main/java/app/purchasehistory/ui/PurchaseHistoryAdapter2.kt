/*
 * Lists purchase-history orders as cards inflated from item_order_purchase_history. setItems
 * replaces the whole list and redraws it. setCountries supplies the table used to find a currency
 * locale by currency code, and must be called before rows bind for prices to use it. Each bind
 * fills the order id or store label, date, status text and colours, purchase type and total. It
 * then routes the two buttons to OrderActionListener.
 */
package app.purchasehistory.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.order.status.PurchaseHistoryFragment2.OrderStatus
import app.util.AppUtils
import app.util.CompletionState
import app.util.RejectionType
import app.util.convertDateFormat
import app.util.formatSuffixed
import app.util.getUtcDateTimeFormat
import app.util.reportError
import animation.ViewDecorator
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem

class PurchaseHistoryAdapter2(
    private val storePurchase: Boolean,
    private val clickListener: OrderActionListener,
) : RecyclerView.Adapter<PurchaseHistoryAdapter2.OrderViewHolder>() {

    /**
     * Filled only through setItems, which copies the entries in, so later changes to the caller's
     * list do not reach the adapter.
     */
    private val items: ArrayList<PurchaseHistoryNewItem> = arrayListOf()
    private var viewDecorator: ViewDecorator? = null

    fun setItems(list: ArrayList<PurchaseHistoryNewItem>) {
        items.clear()
        items.addAll(list)
        // Every row is redrawn, because no diff against the old list is computed.
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_purchase_history, parent, false)
        viewDecorator?.decorate(view)
        return OrderViewHolder(view)
    }

    /**
     * When this is null or has no matching currency code, parseLocale receives null.
     */
    private var countries: List<CountryData>? = arrayListOf()

    /**
     * No notify call here, so rows already on screen keep their old price text until they are
     * bound again.
     */
    fun setCountries(countryList: List<CountryData>?) {
        countries = countryList
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        val data = items[position]
        with(holder.itemView) {

            if (storePurchase) tvOrderId.text = context.getString(R.string.txt_store_purchase)
            else {
                // A null reference shows as an empty id after the label.
                tvOrderId.text = formatSuffixed(context, R.string.app_order_id_label, data.reference ?: "", ":")
            }

            if (storePurchase) imageView.setImageResource(R.drawable.ic_store_purchase)
            else imageView.setImageResource(R.drawable.ic_online_purchase)

            // With no creation date, tvDate is left untouched, so a recycled row keeps the date of
            // the order it showed before.
            data.creationDateTime?.let { creationDate ->
                tvDate.text = formatSuffixed(
                    context,
                    R.string.app_date_label,
                    try {
                        // First tries ISO time with milliseconds and an offset. On any exception
                        // it reports the error and retries with getUtcDateTimeFormat; if that also
                        // throws, the exception leaves onBindViewHolder.
                        convertDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "EEEE, dd MMMM", creationDate)

                    } catch (e: Exception) {
                        e.reportError()
                        convertDateFormat(getUtcDateTimeFormat(), "EEEE, dd MMMM", creationDate)
                    },
                    ":"
                )


            }

            // Completed and rejected orders both show as completed
            val status =
                if (CompletionState.values().any { data.statusCode?.contains(it.name) == true }) context.getString(R.string.app_completed_label)
                else if (data.statusCode != null && data.statusCode.contains(RejectionType.REJECTED.name)) {
                    context.getString(R.string.app_completed_label)
                } else if (data.statusCode != null && data.statusCode.contains(RejectionType.CANCELLED.name)) {
                    // Checks run in order on substring matches, so a code containing any
                    // CompletionState name wins over CANCELLED, and a null code falls through to
                    // in progress.
                    context.getString(R.string.app_order_cancelled_label)
                } else context.getString(R.string.app_in_progress_label)

            tvStoreStatus.text = status

            // Colours use an exact name match, unlike the substring match for the text. A code
            // that only contains a completion name therefore gets INPROGRESS colours beside
            // "completed" text.
            val statusCode = OrderStatus.values().find {
                it.name == data.statusCode
            } ?: OrderStatus.INPROGRESS

            tvStoreStatus.setTextColor(
                ContextCompat.getColor(context, statusCode.textColor)
            )

            statusLayout.setCardBackgroundColor(ContextCompat.getColor(context, statusCode.cardColor))


            tvOrderType.text =
                formatSuffixed(
                    context, R.string.app_purchase_type_label,
                    if (storePurchase) context.getString(R.string.app_instore_purchase_label)
                    else context.getString(R.string.app_online_purchase_label),
                    ":"
                )

            // Total is the sum of all payments plus the sum of their refunds
            var total = 0.0
            data.payments?.forEach {
                total += (it.amount ?: 0.0)
            }

            // Refund amounts are added as stored: payments of 100.0 with one refund of -20.0 give
            // 80.0. A null amount counts as 0.0 in both loops.
            data.payments?.forEach {
                var refundAmount = 0.0
                it.refunds?.forEach { refund ->
                    refundAmount += (refund.amount ?: 0.0)
                }
                total += (refundAmount)
            }

            tvOrderPrice.text = formatSuffixed(
                context,
                R.string.app_total_label,
                AppUtils.formatPrice(total, AppUtils.parseLocale(countries?.firstOrNull { it.currencyCode == data.currencyCode }?.currencyLocale)),
                ":"
            )

            // Listeners are replaced on every bind, so a recycled row reports the item it
            // currently shows.
            viewDetails.setOnClickListener {
                openDetails(data, it)
            }

            viewFulfill.setOnClickListener {
                openAction(data, it)
            }

        }

    }

    /**
     * Only the order is passed on; the clicked view is not used.
     */
    private fun openDetails(orderHistory: PurchaseHistoryNewItem, view: View) {
        clickListener.onOrderDetails(orderHistory)
    }

    private fun openAction(orderHistory: PurchaseHistoryNewItem, view: View) {
        clickListener.onOrderAction(orderHistory)
    }

    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * Holds no view references; views are found through the extension properties below at bind
     * time.
     */
    class OrderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)


    /**
     * Implemented by the screen that owns the list: one callback for the details link and one for
     * the fulfil action.
     */
    interface OrderActionListener {
        fun onOrderDetails(orderHistory: PurchaseHistoryNewItem)
        fun onOrderAction(orderHistory: PurchaseHistoryNewItem)
    }
}

// Views of item_order_purchase_history, looked up by id on the row view.
private val android.view.View.imageView: androidx.appcompat.widget.AppCompatImageView get() = findViewById(sg.torrodex.app.R.id.imageView)
/**
 * Each read runs findViewById again, so every use during a bind searches the row's view tree.
 */
private val android.view.View.tvOrderType: androidx.appcompat.widget.AppCompatTextView get() = findViewById(sg.torrodex.app.R.id.tvOrderType)
private val android.view.View.tvOrderId: androidx.appcompat.widget.AppCompatTextView get() = findViewById(sg.torrodex.app.R.id.tvOrderId)
private val android.view.View.tvDate: androidx.appcompat.widget.AppCompatTextView get() = findViewById(sg.torrodex.app.R.id.tvDate)
private val android.view.View.tvOrderPrice: androidx.appcompat.widget.AppCompatTextView get() = findViewById(sg.torrodex.app.R.id.tvOrderPrice)
private val android.view.View.statusLayout: com.google.android.material.card.MaterialCardView get() = findViewById(sg.torrodex.app.R.id.statusLayout)
private val android.view.View.tvStoreStatus: androidx.appcompat.widget.AppCompatTextView get() = findViewById(sg.torrodex.app.R.id.tvStoreStatus)
private val android.view.View.viewDetails: androidx.appcompat.widget.AppCompatTextView get() = findViewById(sg.torrodex.app.R.id.viewDetails)
private val android.view.View.viewFulfill: androidx.appcompat.widget.AppCompatTextView get() = findViewById(sg.torrodex.app.R.id.viewFulfill)
