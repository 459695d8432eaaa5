/*
 * Screen callbacks the presenter drives: loader visibility, the empty state and the address list.
 */
package app.address4

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.entity.UserAddress

interface AddressView : ErrorDialogView {
    fun showLoader(showLoader: Boolean)
    fun showNoAddress()
    fun showAddresses(addressList: List<UserAddress>?)
}
