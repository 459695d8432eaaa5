/*
 * Binds a list of user addresses into RecyclerView rows inflated from item_address_list, and
 * passes edit, delete and set-default taps to an optional AddressActionListener. The adapter keeps
 * its own copy of the list: setAddresses replaces it completely and redraws every row, and
 * removeItem drops a row locally once a delete is confirmed. Each bind styles the row by the
 * address's favorite flag. The default row gets its own background and label and never shows
 * delete, while other rows hide delete only when they are the only address. Dialog, edit and
 * default-toggle callbacks use the address and position captured when the row was bound.
 */
package app.address4

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import sg.torrodex.app.R.id as ResourceIds

import sg.torrodex.app.R
import sg.torrodex.app.common.data.entity.UserAddress

class AddressAdapter(private val context: Context, private val listener: AddressActionListener?) :
    RecyclerView.Adapter<AddressAdapter.AddressViewHolder>() {

    /**
     * getItemCount and every bind read this list, so it should change only through setAddresses or
     * removeItem, which both call notifyDataSetChanged afterwards.
     */
    private val addresses: MutableList<UserAddress> = ArrayList<UserAddress>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        return AddressViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_address_list, parent, false)
        )
    }

    /**
     * Views are looked up again and listeners and styles are set on both branches, because a
     * recycled row keeps whatever its previous bind left on it.
     */
    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        val isDefault: Boolean
        val address: UserAddress = addresses[position]

        val delete = holder.itemView.findViewById<AppCompatTextView>(ResourceIds.imvDelete)

        delete.setOnClickListener { showDeleteDialog(address, position) }

        val txtAddr = holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txtAddress)
        txtAddr.text = address.fullAddress

        // address as checkbox
        val makeDefault: AppCompatTextView? = holder.itemView.findViewById(ResourceIds.txtMakeDefault)
        // The assertion requires item_address_list to contain txtMakeDefault; bindCheckbox sets
        // its drawable, background and padding, and the branches below set its text.
        bindCheckbox(makeDefault!!, address, position)

        val edit: AppCompatTextView? = holder.itemView.findViewById(ResourceIds.txtEdit)
        edit?.setOnClickListener {
            if (listener != null) {
                // Edit passes only the address id, and the assertion throws if addressId is null.
                listener.onEditAddress(address.addressId!!)
            }
        }
        val txtTitle = holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txtTitle)
        txtTitle.text = address.alias


        // Only a favorite of exactly true counts as default, so a null favorite is treated as not
        // default.
        isDefault = address.favorite == true
        if (isDefault) {
            val deleteAddr: View = holder.itemView.findViewById<AppCompatTextView>(ResourceIds.imvDelete)
            deleteAddr.setVisibility(View.GONE)

            val mainLayout = holder.itemView.findViewById<ConstraintLayout>(ResourceIds.mainLayout)
            mainLayout.setBackground(AppCompatResources.getDrawable(context, R.drawable.bg_default_address))

            // default address
            val setDefaultAddress = holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txtMakeDefault)
            setDefaultAddress.setText(R.string.app_default_address_label)
        } else {
            val deleteAddr: View = holder.itemView.findViewById<AppCompatTextView>(ResourceIds.imvDelete)
            // With one address in the list, isSingleAddress is true and even a non-default row
            // hides delete; with two addresses, the non-default row shows it.
            deleteAddr.setVisibility(if (isSingleAddress) View.GONE else View.VISIBLE)

            val mainLayout = holder.itemView.findViewById<ConstraintLayout>(ResourceIds.mainLayout)
            mainLayout.setBackground(AppCompatResources.getDrawable(context, R.drawable.bg_address))

            val setDefaultAddress = holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txtMakeDefault)
            setDefaultAddress.setText(R.string.app_set_default_address_label)
        }

        val defaultAddr: AppCompatTextView? = holder.itemView.findViewById(ResourceIds.txtMakeDefault)
        defaultAddr?.setOnClickListener {
            // Only a row whose stored address is not already favorite calls onSetDefaultAddress.
            // Here a null favorite throws through the assertion instead of counting as false.
            if (position > -1L
                && !addresses[position].favorite!!
            ) {
                if (listener != null) {
                    listener!!.onSetDefaultAddress(addresses[position], position)
                }
            }
        }
    }

    private fun bindCheckbox(
        checkboxLayout: AppCompatTextView,
        address: UserAddress,
        position: Int
    ) {
        // Default rows get a tinted background, 24 by 5 pixel padding and no icon; other rows get
        // the unchecked-checkbox drawable at the start, with no background and no padding.
        if (address.favorite == true) {
            checkboxLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            checkboxLayout.setBackground(AppCompatResources.getDrawable(context, R.drawable.bg_primary_transparent))
            checkboxLayout.setPadding(24, 5, 24, 5)
        } else {
            checkboxLayout.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_unchecked, 0, 0, 0)
            checkboxLayout.setBackground(null)
            checkboxLayout.setPadding(0, 0, 0, 0)
        }
    }

    private val isSingleAddress: Boolean
        private get() = addresses.size == 1

    override fun getItemCount(): Int {
        return addresses.size
    }

    fun setAddresses(addressArrayList: List<UserAddress>?) {
        addresses.clear()
        // A null list throws at the assertion after the old contents have already been cleared.
        addresses.addAll(addressArrayList!!)
        notifyDataSetChanged()
    }

    private fun removeItem(position: Int) {
        // The position comes from the bind that opened the dialog; notifyDataSetChanged rebinds
        // all remaining rows, so they capture their new positions.
        addresses.removeAt(position)
        notifyDataSetChanged()
    }

    private fun showDeleteDialog(rowId: UserAddress, position: Int) {
        AlertDialog.Builder(context)
            .setMessage(context.resources.getString(R.string.app_want_to_delete_address_label))
            .setPositiveButton(context.resources.getString(R.string.app_yes_label))
            { dialog, which ->
                if (listener != null) {
                    // With no listener, Yes does nothing. Otherwise the row leaves the local list
                    // before the listener is told, so it is gone locally whatever the listener
                    // does next.
                    removeItem(position)
                    listener!!.onDeleteAddress(rowId)
                }
            }
            .setNegativeButton(context.resources.getString(R.string.app_no_label))
            { dialog, which ->
                dialog.cancel()
            }

            .create()
            .show()
    }

    /**
     * Callbacks to the screen that owns the adapter; onSetDefaultAddress receives the row's
     * address and the position it was bound at.
     */
    interface AddressActionListener {
        fun onEditAddress(addressId: String)
        fun onDeleteAddress(rowId: UserAddress?)
        fun onSetDefaultAddress(newDefaultAddress: UserAddress?, newDefaultPosition: Int)
    }

    inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
