/*
 * Shows a fixed list of product characteristics, one row per entry, with a name label, a value
 * label and a divider above every row except the first.
 */
package sg.torrodex.app.home.sportCategory

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.algolia.AlgoliaProductResponse
import app.util.toLowerCaseLocale
import app.util.capitalizeFirst

class CharacteristicsAdapter(
    private var characteristics: List<AlgoliaProductResponse.Characteristics>,
    private var context: Context) : RecyclerView.Adapter<CharacteristicsAdapter.CharacteristicViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CharacteristicViewHolder {
        val itemView = View.inflate(parent.context, R.layout.item_search_characterstics, null)
        return CharacteristicViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CharacteristicViewHolder, position: Int) {
        val characteristic = characteristics[position]
        holder.itemView.apply {
            // A null name leaves the label empty, because the safe calls yield null.
            findViewById<AppCompatTextView>(ResourceIds.tvCharacteristicName).text =
                characteristic.name?.toLowerCaseLocale()?.capitalizeFirst()
            findViewById<AppCompatTextView>(ResourceIds.tvCharacteristicValue).text =
                characteristic.filtersValue.capitalizeFirst()
            // Both branches are needed because recycled rows keep the visibility set by their last
            // bind. Row 0 hides its divider so that none sits above the first entry.
            if (position == 0) findViewById<View>(ResourceIds.viewDivider).visibility = View.INVISIBLE
            else findViewById<View>(ResourceIds.viewDivider).visibility = View.VISIBLE
        }


    }

    /**
     * Counts the list given at construction; nothing in this adapter replaces it.
     */
    override fun getItemCount() = characteristics.size

    inner class CharacteristicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
