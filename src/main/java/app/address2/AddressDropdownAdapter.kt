/*
 * Shows address field options in a dropdown and feeds them back as text when one is picked. The
 * adapter inflates item_address_dropdown rows that show each item's text. Its filter never narrows
 * the list: it returns every item the adapter was built with, so the dropdown shows whatever list
 * the caller supplied.
 */
package app.address2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import sg.torrodex.app.R
import sg.torrodex.app.common.data.address.AddressFieldActionResponseItem

class AddressDropdownAdapter(context: Context, values: List<AddressFieldActionResponseItem>) :
    ArrayAdapter<AddressFieldActionResponseItem>(context, R.layout.item_address_dropdown, values) {

    /**
     * One filter instance is built over the initial values list and kept for the adapter's
     * lifetime.
     */
    private val filter = AddressDropdownFilter(values, this)

    /**
     * Reuses convertView when the list hands one back and inflates a new row only when it doesn't.
     * A null item, or an item with null text, shows an empty string.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View

        val addressFieldActionResponseItem = getItem(position)
        if (convertView != null) {
            view = convertView
        } else {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.item_address_dropdown, parent, false)
        }

        val textView = view.findViewById<TextView>(R.id.text_view)
        textView.text = addressFieldActionResponseItem?.text ?: ""

        return view
    }

    override fun getFilter(): Filter {
        return filter
    }

    class AddressDropdownFilter(
        private val values: List<AddressFieldActionResponseItem>,
        private val adapter: AddressDropdownAdapter
    ) :
        Filter() {
        override fun convertResultToString(value: Any?): CharSequence {
            // converts value in the menu to a string format
            return (value as AddressFieldActionResponseItem).text ?: ""
        }

        /**
         * The constraint is not read, so any typed text yields the full values list and its size
         * as the count.
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filteredResult = values

            val results = FilterResults()
            results.values = filteredResult
            results.count = filteredResult.size

            return results
        }

        /**
         * Only tells the adapter to redraw. The adapter's own contents are not replaced from
         * results.
         */
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            adapter.notifyDataSetChanged()
        }

    }
}
