package ui.locale

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ChooseCountryItemBinding
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.common.data.dto.multiLang.LanguageData
import app.util.DrawableResolver

class CountryViewHolder(private val binding: ChooseCountryItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    private var languageAdapter: LanguageAdapter? = null
    /**
     * A new LanguageAdapter is built on every bind, so its language selection starts empty unless
     * setLanguages restores it.
     */
    fun bind(
        isCountrySelected: Boolean,
        isLastCountrySelected: Boolean,
        countryData: CountryData,
        onLanguageSelected: (LanguageData) -> Unit
    ) {
        // Initialize the LanguageAdapter with a lambda to handle language selection
        languageAdapter = LanguageAdapter(
            isCountrySelected,
            isLastCountrySelected
        ) { languageSelected ->
            onLanguageSelected(languageSelected)
        }

        // Set up the RecyclerView for displaying languages
        binding.languageList.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = languageAdapter
        }

        // Update the languages in the adapter based on the selection
        if (isCountrySelected) {
            // Languages load only for the selected country. Otherwise the new adapter stays empty
            // and the row shows no languages.
            countryData.languages?.let { languageAdapter?.setLanguages(it.toMutableList()) }
        }

        // Change the toggle image based on the selection state
        if (isCountrySelected)
            // The toggle icon must be set on every bind because recycled rows keep the previous
            // image.
            binding.toggleImage.setImageResource(R.drawable.ic_more)  // When element is selected
        else
            binding.toggleImage.setImageResource(R.drawable.ic_chevron_right) // When no element is selected

        // Set the country flag image if a country code is available
        countryData.countryCode?.let {
            // The flag drawable is looked up by the lowercase country code.
            binding.flagImage.setImageResource(
                DrawableResolver.getDrawableId(
                    itemView.context,
                    it.lowercase(),
                    DrawableResolver.DrawableType.isFlag
                )
            )
        }

        // Set the country name if it is available
        countryData.countryName?.let { binding.countryName.text = it }
    }
}
