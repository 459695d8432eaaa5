/*
 * Turns a list of orders into a flat list of rows and shows them in a RecyclerView using three row
 * kinds. setOrders clears the rows and, for each order, adds a header row, then for each delivery
 * a parcel-info row followed by that delivery's order-line rows. getItemViewType reads each row's
 * type, so onCreateViewHolder inflates the matching binding and onBindViewHolder can cast the row
 * at that position. setOrders stores isStorePurchase before any rows are built, and it changes the
 * label and colors picked for every delivery. SpacingItemDecoration adds side margins and a gap
 * above each order header after the first.
 */
package app.purchasehistory.list

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.order.delivery.DeliveryType
import app.purchasehistory.list.PhListItem.HeaderItem
import app.purchasehistory.list.PhListItem.OrderLineItem
import app.purchasehistory.list.PhListItem.ParcelInfoItem
import app.ui.binding.ItemPhListHeaderBinding
import app.ui.binding.ParcelInfoItemBinding
import app.ui.binding.ProductItemBinding
import app.util.AppUtils
import app.util.convertDateFormat
import app.util.dpToPx
import app.util.titleCaseWords
import app.util.getOrderStatusColor
import app.util.getOrderStatusLabel
import app.util.getOrderStatusTextColor
import app.util.getString
import app.util.inflaterFromView
import app.util.getThemeColor
import app.util.getUtcDateTimeFormat
import orderhistory.OrderItemViewState
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Delivery
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem
import sg.torrodex.app.purchaseHistory.OrderItemView
import java.util.Locale

/**
 * countryList maps an order's currency code to the locale used for its prices. Header clicks pass
 * the order to onItemClickNavigateToDetails, and orderItemListener is attached to every bound
 * order-line view.
 */
class PhListAdapter(
    private val countryList: List<CountryData>,
    private val onItemClickNavigateToDetails: (item: PurchaseHistoryNewItem) -> Unit,
    private val orderItemListener: OrderItemView.OrderItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order. Only setOrders rewrites this list, and it always follows up with
     * notifyDataSetChanged.
     */
    private val items = mutableListOf<PhListItem>()
    /**
     * Holds the flag from the last setOrders call. Row building reads it, so it has to be assigned
     * before addOrder runs.
     */
    private var isStorePurchase: Boolean = false

    private fun addHeader(order: PurchaseHistoryNewItem, currencyLocale: Locale) {
        // Each payment's amount is added to the sum of its refund amounts, with nulls counted as
        // 0. For example, 50.0 with a refund of -10.0 plus 20.0 with no refunds gives 60.0.
        // Refunds lower the total only if they are stored as negative values.
        val grandTotal = order.payments?.sumOf { p ->
            val amount = (p.amount ?: 0.0)
            val refund = p.refunds?.sumOf { it.amount ?: 0.0 } ?: .0
            amount + refund
        } ?: .0
        // The millisecond offset pattern is tried first; if it throws, getUtcDateTimeFormat() is tried.
        // A second failure propagates out of setOrders.
        val dateAndPrice = "${
            try {
                convertDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                    "EEEE, dd MMMM",
                    order.creationDateTime
                )
            } catch (e: Exception) {
                convertDateFormat(
                    getUtcDateTimeFormat(),
                    "EEEE, dd MMMM",
                    order.creationDateTime
                )
            }
        } • ${AppUtils.formatPrice(grandTotal, currencyLocale)}"
        // A null order reference shows as an empty order id after the label.
        items.add(HeaderItem(order.reference
            ?: "", dateAndPrice, order))
    }

    private fun addOrder(context: Context, order: PurchaseHistoryNewItem) {
        // The first country whose currency code matches the order's is used. If none matches,
        // parseLocale receives null.
        val country = countryList.find { it.currencyCode == order.currencyCode }
        val currencyLocale = AppUtils.parseLocale(country?.currencyLocale)
        addHeader(order, currencyLocale)
        addDeliveries(context, order, currencyLocale)

    }

    /**
     * Gathers the deliveries of every fulfillment in fulfillment order. For each delivery it then
     * adds one parcel-info row and that delivery's line rows.
     */
    private fun addDeliveries(context: Context, item: PurchaseHistoryNewItem, currencyLocale: Locale) {
        val deliveriesList = mutableListOf<Delivery>()
        item.fulfillments?.forEach { fulfillment ->
            val list = fulfillment.deliveries?.sortedWith(DeliveryTypeComparator())
            if (list != null) {
                deliveriesList.addAll(list)
            }
        }

        val parcelCount = deliveriesList.count { it.typeCode != DeliveryType.SHELF_SERVICE.value }
        var parcelIndex = 0
        val itemsByDelivery = deliveriesList.map { it.processedDeliveryItems }
        // This is -1 when no delivery has any lines, and then no line row is marked as last.
        val lastFilledDx = itemsByDelivery.indexOfLast { it.isNotEmpty() }
        deliveriesList.forEachIndexed { dx, delivery ->
            val fulfillType = when {
                // For store purchases this label wins for every delivery, and parcelIndex is never
                // advanced.
                isStorePurchase -> context.getString(
                    R.string.app_store_purchase
                )

                // The index and total count only the parcel deliveries of the order. With two
                // parcels followed by one shelf-service delivery, the parcels read 1/2 and 2/2.
                delivery.typeCode != DeliveryType.SHELF_SERVICE.value -> "${context.getString(R.string.app_parcel_label)} ${++parcelIndex}/$parcelCount"
                else -> context.getString(R.string.app_scan_pay_label)
            }
            // This may be null, for example a home delivery with no address first name. A null
            // value hides the status chip when the row is bound.
            val statusOrStoreName = when {
                isStorePurchase -> delivery.pickupStoreName
                DeliveryType.isHomeDelivery(delivery.typeCode) -> delivery.address?.firstName?.lowercase()
                    ?.titleCaseWords

                else -> {
                    // A delivery with no status code shows the in-progress label.
                    val stringResId =
                        delivery.statusCode?.getOrderStatusLabel(delivery.typeCode ?: "")
                            ?: R.string.app_in_progress_label
                    context.getString(stringResId)
                }
            }
            // A null status code falls back to the vtmnDecorativeColorCobalt attribute. The
            // resolved color int is stored in the row.
            val statusBgColor = context.getThemeColor(
                delivery.statusCode?.getOrderStatusColor(
                    isStorePurchase,
                    DeliveryType.isHomeDelivery(delivery.typeCode)
                ) ?: R.attr.vtmnDecorativeColorCobalt
            )
            val statusTextColor = context.getThemeColor(
                delivery.statusCode?.getOrderStatusTextColor(
                    isStorePurchase,
                    delivery.typeCode ?: ""
                ) ?: R.attr.vtmnContentColorPrimary
            )
            items.add(
                ParcelInfoItem(
                    fulfillType,
                    statusOrStoreName,
                    statusTextColor,
                    statusBgColor
                )
            )

            // itemsByDelivery shares its indexes with deliveriesList. It is built once up front so
            // that lastFilledDx can be known before any lines are added.
            val orderItems = itemsByDelivery[dx]
            items.addAll(
                orderItems.mapIndexed { ix, item ->
                    val viewState = OrderItemViewState.Factory.create(
                        item,
                        currencyLocale
                    )
                    // Only the last line of the last delivery that has lines closes the order card
                    val isLastItem =
                        ix == orderItems.size - 1 && dx == lastFilledDx
                    OrderLineItem(viewState, isLastItem)
                }
            )
        }
    }

    private fun onHeaderClicked(data: HeaderItem, view: View) {
        onItemClickNavigateToDetails.invoke(data.order)
    }

    /**
     * Replaces all rows. An empty data list leaves the adapter empty. The context is only used to
     * resolve strings and theme colors while the rows are built.
     */
    fun setOrders(context: Context, isStorePurchase: Boolean, data: List<PurchaseHistoryNewItem>) {
        this.isStorePurchase = isStorePurchase
        items.clear()
        data.forEach { order -> addOrder(context, order) }
        // The rows are not diffed, so the whole list is redrawn.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                // This cast holds because the holder was created from this row's own type through
                // getItemViewType.
                val data = (items[position] as HeaderItem)
                with(holder.binding) {
                    orderIdText.text =
                        "${holder.itemView.getString(R.string.app_order_label)}${data.orderId}"
                    orderInfoText.text = data.dateAndPrice
                    // The listener is set again on every bind, so a recycled header opens the
                    // order it is showing now.
                    parcelHeaderLayout.setOnClickListener { onHeaderClicked(data, it) }
                }
            }

            is ParcelInfoViewHolder -> {
                val data = (items[position] as ParcelInfoItem)
                with(holder.binding) {
                    orderListInfo.text = data.fulfillType
                    // INVISIBLE keeps the chip's layout space, so the row keeps the same size with
                    // or without a status.
                    if (data.statusOrStoreName != null) {
                        orderListStatus.setTextColor(data.statusTextColor)
                        orderListStatus.background.setTint(data.statusBgColor)
                        orderListStatus.text = data.statusOrStoreName
                        orderListStatus.visibility = View.VISIBLE
                    } else {
                        orderListStatus.visibility = View.INVISIBLE
                    }
                }
            }

            is ItemViewHolder -> {
                val data = (items[position] as OrderLineItem)
                with(holder.binding) {
                    itemView.bind(data.item)
                    // Every line gets 16dp top padding. The last line of the order card drops its
                    // bottom padding and shows the footer instead.
                    itemView.dpToPx(16).let {
                        itemLayout.setPadding(0, it, 0, if (data.isLastItem) 0 else it)
                    }
                    footerView.visibility = if (data.isLastItem) View.VISIBLE else View.GONE
                    itemView.listener = orderItemListener
                }
            }

        }
    }

    override fun getItemCount(): Int {
        // This always equals items.size.
        return if (items.isNotEmpty()) items.size else 0
    }

    /**
     * viewType comes from getItemViewType. Any value other than HEADER or PARCEL_INFO, including
     * ORDER, inflates a product row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            ViewType.HEADER -> {
                val binding = ItemPhListHeaderBinding.inflate(parent.inflaterFromView(), parent, false)
                HeaderViewHolder(binding)
            }

            ViewType.PARCEL_INFO -> {
                val binding = ParcelInfoItemBinding.inflate(parent.inflaterFromView(), parent, false)
                ParcelInfoViewHolder(binding)
            }

            else -> {
                val binding = ProductItemBinding.inflate(
                    parent.inflaterFromView(),
                    parent, false
                )
                ItemViewHolder(binding)
            }
        }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    // Puts shelf-service (scan & pay) deliveries after all other deliveries
    class DeliveryTypeComparator : Comparator<Delivery> {
        /**
         * compareValues orders false before true, so non-shelf deliveries sort first. sortedWith
         * is stable, so deliveries of the same kind keep their order.
         */
        override fun compare(o1: Delivery, o2: Delivery): Int = compareValues(
            o1.typeCode == DeliveryType.SHELF_SERVICE.value,
            o2.typeCode == DeliveryType.SHELF_SERVICE.value
        )
    }

    class SpacingItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            val nextViewHolder = parent.getChildViewHolder(view)

            val dp16 = view.dpToPx(16)

            // Extra space above every order header except the first one
            val top = view.dpToPx(
                if (nextViewHolder is HeaderViewHolder && position != 0) 16 else 0
            )
            val bottom = view.dpToPx(0)
            // Every row gets 16dp on the left and right and no bottom offset.
            outRect.set(dp16, top, dp16, bottom)
        }
    }

    class ItemViewHolder(val binding: ProductItemBinding) : RecyclerView.ViewHolder(binding.rootView)
    class HeaderViewHolder(val binding: ItemPhListHeaderBinding) : RecyclerView.ViewHolder(binding.root)
    class ParcelInfoViewHolder(val binding: ParcelInfoItemBinding) : RecyclerView.ViewHolder(binding.rootView)

    /**
     * These values are the type each PhListItem subclass passes up, and onCreateViewHolder
     * switches on them.
     */
    object ViewType {
        const val HEADER = 0
        const val PARCEL_INFO = 1
        const val ORDER = 2
    }
}
