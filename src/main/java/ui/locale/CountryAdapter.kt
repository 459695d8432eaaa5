/*
 * Shows a country list in which at most one country is expanded, tracked by selectedPosition.
 * setCountries replaces the data and restores the selection from the app country code.
 * onBindViewHolder passes the selection state to CountryViewHolder, which builds that row's nested
 * language list, and chooses a rounded or flat background from the row's position. A tap on a
 * country row is posted to the item view, and selectCountry then toggles the selection, redraws
 * the old and new rows, and reports null to onItemSelected.
 */
package ui.locale

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ChooseCountryItemBinding
import sg.torrodex.app.R.id as ResourceIds
import androidx.appcompat.content.res.AppCompatResources
import settings.AppSettings
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.common.data.dto.multiLang.LanguageData
import app.util.appCountryCode
import app.util.getThemeColor

/**
 * onItemSelected receives the language chosen in a nested list, or null whenever the country
 * selection changes.
 */
class CountryAdapter(private val onItemSelected: (LanguageData?) -> Unit) :
    RecyclerView.Adapter<CountryViewHolder>() {
    private val countries = ArrayList<CountryData>()

    /**
     * Null means no country is expanded; setCountries can also leave -1 here when no country code
     * matches.
     */
    private var selectedPosition: Int? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setCountries(items: List<CountryData>) {
        val sortedList = ArrayList(items)
        countries.clear()
        countries.addAll(sortedList)
        if (AppSettings.getLanguageTag()?.isNotEmpty() == true) {
            // Restore the selection only once a language tag has been set. indexOfFirst gives -1 when
            // no country code matches, and -1 matches no bound row.
            selectedPosition = countries.indexOfFirst { it.countryCode.equals(appCountryCode()) }
        }
        // A full refresh is used because both the rows and the selected index may have changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = countries.count()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val binding = ChooseCountryItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CountryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val isSelectedPosition = selectedPosition == holder.absoluteAdapterPosition
        // When the expanded row is the last one, this flag is passed down so the nested list
        // rounds its own last row instead; e.g. with 5 countries and selectedPosition 4, row 4
        // falls to the flat branch below.
        val isLastPositionSelected = selectedPosition == countries.lastIndex
        holder.bind(isSelectedPosition, isLastPositionSelected, countries[holder.absoluteAdapterPosition]) { selectedLanguage ->
            onItemSelected(selectedLanguage)
        }
        // Apply the background to the first element (rounded at the top)
        if (holder.absoluteAdapterPosition == 0) {
            holder.itemView.findViewById<LinearLayout>(
                ResourceIds.countryLayout
            ).background = AppCompatResources.getDrawable(
                holder.itemView.context,
                R.drawable.rounded_dialog
            )
        }
        // Apply the background to the last element (rounded at the bottom) when the country is not selected
        else if (holder.absoluteAdapterPosition == countries.lastIndex && selectedPosition != holder.absoluteAdapterPosition) {
            holder.itemView.findViewById<LinearLayout>(
                ResourceIds.countryLayout
            ).background =
                AppCompatResources.getDrawable(holder.itemView.context, R.drawable.rounded_bottom_dialog)
        } else {
            // Middle rows and an expanded last row get a flat theme background; a one-row list
            // always takes the first-row branch.
            holder.itemView.findViewById<LinearLayout>(
                ResourceIds.countryLayout
            ).background =
                ColorDrawable(
                    holder.itemView.getThemeColor(R.attr.vtmnBackgroundColorPrimary)
                )
        }
        // The listener is set again on every bind, so it captures the holder currently bound to
        // this view.
        holder.itemView.findViewById<LinearLayout>(ResourceIds.countryLayout)
            .setOnClickListener { view ->
                onCountryClick(holder, view)
            }
    }

    // Handles the country click by posting the selection update to the item view
    private fun onCountryClick(holder: CountryViewHolder, view: View) {
        // Defers selectCountry to a later pass of the main thread instead of running it inside the
        // click callback.
        holder.itemView.post {
            selectCountry(holder)
        }
    }

    // Updates selectedPosition and notifies RecyclerView of changes
    private fun selectCountry(holder: CountryViewHolder) {
        // Tapping a different row redraws the old row to collapse it and the new row to expand it;
        // e.g. selected 2, tap 5, so rows 2 and 5 are notified and selectedPosition becomes 5.
        // Tapping the expanded row again collapses it.
        if (selectedPosition == null || selectedPosition != holder.absoluteAdapterPosition) {
            if (selectedPosition != null) notifyItemChanged(selectedPosition!!)
            selectedPosition = holder.absoluteAdapterPosition
            notifyItemChanged(holder.absoluteAdapterPosition)
            // The null is reported before the rebind; when the rebound row's LanguageAdapter finds
            // a preselected language, that language is reported after it.
            onItemSelected(null)
        } else {
            selectedPosition = null
            notifyItemChanged(holder.absoluteAdapterPosition)
            onItemSelected(null)
        }
    }
}
