/*
 * Shows a fixed list of Characteristics as RecyclerView rows, each with a title from the item's
 * name and a values line from getFiltersValue(). onCreateViewHolder inflates the row layout and
 * onBindViewHolder fills it by position, hiding the top divider only on the first row.
 */
package sg.torrodex.app.home.search.recent

import android.content.Context
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.util.ViewUtils
import sg.torrodex.app.R
import sg.torrodex.app.common.data.entity.Characteristics

class CharacteristicsAdapter(private var characteristics: List<Characteristics>,
						private var context: Context): RecyclerView.Adapter<CharacteristicsAdapter.CharacteristicsViewHolder>() {

	override fun onBindViewHolder(holder: CharacteristicsViewHolder, position: Int) {
		val item = characteristics[position]

		holder.itemView.findViewById<AppCompatTextView>(ResourceIds.FILTER_TITLE).text = item.name
		// Replaces the plain name set just before with a title-cased one, for example "running
		// shoes" becomes "Running Shoes"; repeated spaces give empty words that pass through
		// unchanged, and a null name yields null text.
		holder.itemView.findViewById<AppCompatTextView>(ResourceIds.FILTER_TITLE).text = item.name?.split(" ")?.joinToString(" ") { if (it.isEmpty()) it else Character.toUpperCase(it[0]).toString() + it.substring(1) } // capitalize the first letter of each word
		holder.itemView.findViewById<AppCompatTextView>(ResourceIds.FILTER_VALUES).text = ViewUtils.capitalizeFirst(item.getFiltersValue())

		// The else branch is needed because a recycled row that was once bound at position 0 would
		// otherwise keep its divider invisible.
		if(position == 0) {
			holder.itemView.findViewById<View>(ResourceIds.DIVISOR_TOP).visibility = View.INVISIBLE
		} else {
			holder.itemView.findViewById<View>(ResourceIds.DIVISOR_TOP).visibility = View.VISIBLE
		}

	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CharacteristicsViewHolder {
		// Inflating with a null parent means the layout params on the row layout's root are not
		// applied against the RecyclerView.
		val view = View.inflate(parent.context, R.layout.item_search_characterstics, null)
		return CharacteristicsViewHolder(view)
	}

	override fun getItemCount(): Int = characteristics.size
	inner class CharacteristicsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
