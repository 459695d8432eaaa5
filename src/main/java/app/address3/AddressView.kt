/*
 * Screen contract for the address list: addresses, the empty state and the loader.
 */
package app.address3

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.entity.UserAddress

interface AddressView : ErrorDialogView {
    fun showAddresses(addressList: List<UserAddress>?)
    fun showEmptyState()
    fun showLoader(show: Boolean)
}
