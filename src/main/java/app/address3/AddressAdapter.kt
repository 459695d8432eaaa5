/*
 * Shows a user's saved addresses in a RecyclerView and reports select, edit and delete taps to an
 * AddressListener. The adapter owns the addresses list and the selected id. The init block seeds
 * that id from PurchaseFlowActivity's static state, and each bind compares it with the row's
 * addressId to pick the highlighted background. Deleting runs from the row icon to a confirm
 * dialog, then removal from the list, a full refresh, and finally the listener call. Rows are
 * replaced through updateAddresses, and setSelectedAddressId only shows on the next bind.
 */
package app.address3

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.getThemeDrawable
import sg.torrodex.app.R
import sg.torrodex.app.common.data.entity.UserAddress
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity

// Views of layout_select_address, looked up on the row view
private val View.constraint_card_address: ConstraintLayout get() = findViewById(R.id.constraint_card_address)
/**
 * Each of these getters calls findViewById on every access, so the holder caches nothing and each
 * bind repeats the lookups.
 */
private val View.address_label_text: TextView get() = findViewById(R.id.address_label_text)
private val View.full_address_text: TextView get() = findViewById(R.id.full_address_text)
private val View.tv_select_address: TextView get() = findViewById(R.id.tv_select_address)
private val View.iv_delete: ImageView get() = findViewById(R.id.iv_delete)

class AddressAdapter(
    private val context: Context,
    private val onItemClickListener: AddressListener?,
    private var isCartToAddress: Boolean
) : RecyclerView.Adapter<AddressAdapter.AddressViewHolder>() {

    val addresses = ArrayList<UserAddress>()
    // -1 means nothing was preselected; an address found by the init block with a null addressId
    // leaves 0 here instead.
    private var selectedAddressId: Long = -1


    // deliveryFlag picks which of the two static addresses is read, and only that one. If it is
    // null the id stays -1. addressId is parsed with String.toLong, so a non-numeric id throws
    // here.
    init {
        // Preselect the address already chosen in the purchase flow
        if (PurchaseFlowActivity.deliveryFlag) {
            PurchaseFlowActivity.lastDeliveryAddress?.apply {
                selectedAddressId = addressId?.toLong() ?: 0L

            }
        } else {
            PurchaseFlowActivity.lastAddress?.apply {
                selectedAddressId = addressId?.toLong() ?: 0L
            }

        }

    }

    private fun onDeleteClicked(
        address: UserAddress,
        adapterPosition: Int,
        view: View?
    ) {
        showDeleteDialog(address, adapterPosition)
    }

    private fun onSelectClicked(userAddress: UserAddress?, view: View?) {

        // Nothing is reported when the address or its id is null; otherwise the listener gets the
        // id as the raw string.
        userAddress?.addressId?.let { addressId ->
            onItemClickListener?.onAddressSelected(addressId)
        }
    }


    private fun onEditClicked(userAddress: UserAddress?, view: View?) {
        onItemClickListener?.onAddressEdit(userAddress)

    }

    // The position is only forwarded; onDeleteConfirmed looks the row up again by value, so a row
    // that has moved while the dialog is open is still found.
    private fun showDeleteDialog(rowId: UserAddress, position: Int) {
        AlertDialog.Builder(context)
            .setMessage(context.resources.getString(R.string.app_want_to_delete_address_label))
            .setPositiveButton(context.resources.getString(R.string.app_yes_label)) { dialog, id ->
                onDeleteConfirmed(position, rowId, dialog, id)
            }
            .setNegativeButton(context.resources.getString(R.string.app_no_label)) { dialog, id ->
                onDeleteCancelled(dialog, id)
            }
            .create()
            .show()
    }

    /**
     * The row is removed and the listener called only when a listener exists and the address is
     * still in the list. Removal comes first, so the listener already sees the shorter list.
     */
    private fun onDeleteConfirmed(
        adapterPosition: Int,
        rowId: UserAddress,
        dialog: DialogInterface?,
        id: Int
    ) {
        val currentPosition = addresses.indexOf(rowId)
        if (onItemClickListener != null && currentPosition != -1) {
            removeAt(currentPosition)
            onItemClickListener.onAddressRemoved(rowId)
        }
    }

    private fun onDeleteCancelled(dialog: DialogInterface, id: Int) {

        dialog.cancel()
    }

    // A full refresh, rather than a single-item notify, also rebinds the remaining rows, so the
    // delete icon hides once only one address is left.
    private fun removeAt(position: Int) {
        addresses.removeAt(position)
        notifyDataSetChanged()
    }

    // Listeners are re-created on every bind and capture this row's address and position as they
    // are at bind time.
    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        val userAddress = addresses[position]
        holder.itemView.constraint_card_address.setForeground(holder.itemView.getThemeDrawable(com.appsflyer.R.attr.selectableItemBackground))
        holder.itemView.iv_delete?.let { view ->
            view.setOnClickListener { v: View? ->
                onDeleteClicked(
                    userAddress,
                    position,
                    v
                )
            }
        }
        holder.itemView.full_address_text?.let { textView->
            textView.text=userAddress.fullAddress
        }

        holder.itemView.tv_select_address?.let { view ->
            view.setOnClickListener { v: View? ->
                onSelectClicked(
                    userAddress,
                    v
                )
            }
        }

        holder.itemView.address_label_text?.let { textView ->
            textView.text = userAddress.alias
        }



        // Example: with selectedAddressId 12 and an addressId of "12", the row gets
        // bg_default_address; any other id, or a null one, gets bg_address.
        if (userAddress.addressId != null && selectedAddressId == userAddress.addressId?.toLong()) {
            holder.itemView.constraint_card_address?.background =
                holder.itemView.context.getDrawable(R.drawable.bg_default_address)
        } else {
            holder.itemView.constraint_card_address?.background =
                holder.itemView.context.getDrawable(R.drawable.bg_address)
        }

        // Delete is hidden when the list holds exactly one address or when the row is favorite; a
        // null favorite counts as not favorite.
        if (hasSingleAddress()) holder.itemView.iv_delete?.visibility = View.GONE
        else {
            if (userAddress.favorite == true) holder.itemView.iv_delete?.visibility = View.GONE
            else  holder.itemView.iv_delete?.visibility = View.VISIBLE
        }

        holder.itemView.address_label_text?.text = userAddress.alias
        // A tap on the card itself opens editing, while the select text and delete icon have their
        // own listeners.
        holder.itemView.constraint_card_address?.setOnClickListener { v: View? ->
            onEditClicked(
                userAddress,
                v
            )
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.layout_select_address, parent, false)
        return AddressViewHolder(v)
    }

    // The list is cleared before the !! check, so a null argument throws after the old rows are
    // already gone.
    fun updateAddresses(addressArrayList: List<UserAddress>?) {
        addresses.clear()
        addresses.addAll(addressArrayList!!)
        notifyDataSetChanged()
    }

    private fun hasSingleAddress(): Boolean {
        return addresses.size == 1
    }

    // No refresh is issued here; the new highlight appears only after rows are rebound, for
    // example by updateAddresses.
    fun setSelectedAddressId(selectedAddressId: Long) {
        this.selectedAddressId = selectedAddressId
    }

    override fun getItemCount(): Int {
        return addresses.size
    }

    interface AddressListener {
        fun onAddressRemoved(rowId: UserAddress?)
        fun onAddressSelected(addressId:String)
        fun onAddressEdit(address: UserAddress?)
    }

    inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
