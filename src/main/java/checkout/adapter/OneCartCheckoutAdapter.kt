/*
 * Builds the one-cart checkout screen as a RecyclerView of up to four row kinds, chosen from the
 * current NewScenarioResponse. updateScenario stores the scenario and rebuilds the ordered row
 * list. getItemViewType maps each row to its CheckoutItemType ordinal, which onCreateViewHolder
 * and onBindViewHolder switch on to pick a holder. Addresses, checkoutId and the selected-delivery
 * map are held here and handed to the holders at bind time, together with the shared
 * CheckoutCallbacks. Setting an address redraws the whole list, while a new selection map redraws
 * only the parcel and summary rows.
 */
package checkout.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.checkout.viewholder.AddressViewHolder
import app.checkout.viewholder.BillingAddressViewHolder
import app.checkout.viewholder.DeliveryListViewHolder
import app.checkout.viewholder.ShippingSummaryViewHolder
import sg.torrodex.app.common.data.dto.AdditionDeliveryRequest
import sg.torrodex.app.common.data.dto.NewScenarioResponse
import sg.torrodex.app.common.data.dto.NewScenarioShipping
import sg.torrodex.app.common.data.dto.SelectedDeliveryOptions
import sg.torrodex.app.common.data.dto.userCartObjects.OneCartTempAddress
import sg.torrodex.app.common.data.entity.UserAddress

class OneCartCheckoutAdapter(private val onclick: CheckoutCallbacks) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set only through updateScenario, so this value and the row list stay in step.
     */
    var scenario: NewScenarioResponse? = null
        private set

    /**
     * Until this is first called the row list is empty and the adapter shows nothing.
     */
    fun updateScenario(active: NewScenarioResponse) {
        scenario = active
        rebuildItems()
    }

    /**
     * Ordered row kinds, where a row's index here is its adapter position.
     */
    private val items = mutableListOf<CheckoutItemType>()
    private var tempAddress = OneCartTempAddress()
    private var firstLoad = true

    var selectedShipping: NewScenarioShipping? = null
        private set

    /**
     * Read when the parcel row binds, so it should be set before that, or the request carries
     * null.
     */
    var checkoutId: String? = null

    /**
     * Example: a scenario whose shippings offer only SHELF_SERVICE deliveries yields
     * [PARCEL_ITEMS, SUMMERY]. One with any other fulfillment type in a first offer yields
     * [DELIVERY_ADDRESS, BILLING_ADDRESS, PARCEL_ITEMS, SUMMERY]. A null scenario gives the
     * two-row form.
     */
    private fun rebuildItems() {
        items.clear()
        // first shipping with a container offering a delivery other than shelf service
        val selectedShipping2 = scenario?.shippings?.find { shipping ->
            val offers = shipping.offers
            // firstOrNull() gives null if a shipping has an empty offers list.
            val first = offers?.firstOrNull()
            // Only the first offer's containers are examined, so later offers never qualify a
            // shipping.
            val filtered = first?.containers?.find { container ->
                val deliveries = container.deliveries
                deliveries?.find { dto ->
                    dto.fulfillmentType != "SHELF_SERVICE"
                } != null
            }
            filtered != null
        }
        // Stays null when no shipping qualifies, which is exactly when the address rows are left
        // out.
        selectedShipping = selectedShipping2
        if (selectedShipping2 != null) {
            items.add(CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_DELIVERY_ADDRESS)
            items.add(CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_BILLING_ADDRESS)
        }
        items.add(CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_PARCEL_ITEMS)
        items.add(CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_SUMMERY)
        // A full refresh is used because the row count can change between two and four.
        notifyDataSetChanged()
    }

    /**
     * Finds the position by kind, so callers need not know whether the address rows are present.
     */
    fun refreshItem(oneCartCheckoutAdapterOrder: CheckoutItemType) {
        val position = items.indexOf(oneCartCheckoutAdapterOrder)
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each holder is fed from this adapter's current state, so a rebind after a change picks
        // up new addresses, checkoutId or selections.
        val type = getItemViewType(position)
        if (type == CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_DELIVERY_ADDRESS.ordinal) { // display delivery address
            (holder as AddressViewHolder).bind(
                deliveryAddress, onclick
            )
        } else if (type == CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_PARCEL_ITEMS.ordinal) {
            // A fresh request on every bind carries checkoutId and scenarioId. ShippingAdapter
            // copies them into each row's request with that row's shippingId and offerId.
            val basicDeliveryRequest = AdditionDeliveryRequest()
            basicDeliveryRequest.checkoutId = checkoutId
            basicDeliveryRequest.scenarioId = scenario?.scenarioId
            (holder as DeliveryListViewHolder).bind(
                scenario?.shippings?.toMutableList() ?: ArrayList(), onclick, parcel, selectedDeliveryMethods,basicDeliveryRequest
            )
        } else if (type == CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_SUMMERY.ordinal) { // shipping summary
            (holder as ShippingSummaryViewHolder).bind(
                scenario?.shippings?.toMutableList() ?: ArrayList(), selectedDeliveryMethods
            )

        } else if (type == CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_BILLING_ADDRESS.ordinal) {
            (holder as BillingAddressViewHolder).bind(
                billingAddress, deliveryAddress, onclick
            )
        }
    }


    /**
     * The boolean given to the create calls says whether that kind is the list's last row. After a
     * rebuild the last row is always the summary, so only ShippingSummaryViewHolder gets true.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            RecyclerView.ViewHolder {
        if (viewType == CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_DELIVERY_ADDRESS.ordinal) { // display delivery address
            return AddressViewHolder.create(
                parent, items.last() == CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_DELIVERY_ADDRESS
            )
        } else if (viewType == CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_SUMMERY.ordinal) { // shipping summary
            return ShippingSummaryViewHolder.create(
                parent, items.last() == CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_SUMMERY
            )
        } else if (viewType == CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_PARCEL_ITEMS.ordinal) { // delivery details
            return DeliveryListViewHolder.create(parent)
        }
        return if (viewType == CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_BILLING_ADDRESS.ordinal) {
            BillingAddressViewHolder.create(
                parent, items.last() == CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_BILLING_ADDRESS
            )
        } else {
            // Any view type not matched above also gets a billing-address holder.
            BillingAddressViewHolder.create(
                parent, items.last() == CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_BILLING_ADDRESS
            )
        }
    }


    override fun getItemCount(): Int = items.size


    override fun getItemViewType(position: Int): Int {
        return items[position].ordinal
    }

    /**
     * Both address rows read this value, and setting it refreshes the whole list.
     */
    var deliveryAddress: UserAddress? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Only the billing-address row reads this, yet setting it still refreshes the whole list.
     */
    var billingAddress: UserAddress? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    /**
     * Nothing in this class changes it, so the parcel row always receives 0.
     */
    private var parcel = 0

    /**
     * Selections keyed by delivery request, handed to the parcel and summary holders on each bind.
     */
    private var selectedDeliveryMethods =
        mutableMapOf<AdditionDeliveryRequest, SelectedDeliveryOptions>()

    /**
     * Keeps a reference to the caller's map rather than a copy, then redraws only the two rows
     * that read it and leaves the address rows alone.
     */
    fun setSelectedDeliveryMethods(selectedDeliveryMethod: MutableMap<AdditionDeliveryRequest, SelectedDeliveryOptions>) {
        this.selectedDeliveryMethods = selectedDeliveryMethod
        refreshItem(CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_PARCEL_ITEMS)
        refreshItem(CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_SUMMERY)
    }
}
