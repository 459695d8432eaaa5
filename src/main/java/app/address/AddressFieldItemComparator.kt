/*
 * Orders address response items by their value alone, ascending.
 */
package app.address

import sg.torrodex.app.common.data.address.AddressFieldActionResponseItem

class AddressFieldItemComparator : Comparator<AddressFieldActionResponseItem> {

  override fun compare(
    o1: AddressFieldActionResponseItem,
    o2: AddressFieldActionResponseItem
  ): Int = compareValues(o1.value, o2.value)
}
