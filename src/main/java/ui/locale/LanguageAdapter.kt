/*
 * Lists the languages of one country and animates which language is checked. Both flags are fixed
 * when CountryAdapter's holder builds the adapter: isLastCountrySelected rounds the last row, and
 * isCountrySelected enables the highlight. setLanguages loads the data, preselects the language
 * that matches the app language tag, and reports it through onItemClicked. A row click moves
 * languageSelectedPosition, reports the language and rebinds every row. Each bind either fades the
 * selected row's tint to the brand color and slides its check icon in, or reverses both on a row
 * whose icon is still visible.
 */
package ui.locale

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import animator.AnimationEndListener
import app.ui.binding.ChooseLanguageItemBinding
import sg.torrodex.app.R.id as ResourceIds
import settings.AppSettings
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.multiLang.LanguageData
import app.util.getAppLanguageTag
import app.util.getThemeColor

/**
 * The flags are nullable but only compared with == true, so null behaves like false.
 */
class LanguageAdapter(
    private val isCountrySelected: Boolean?,
    private val isLastCountrySelected: Boolean?,
    private val onItemClicked: (LanguageData) -> Unit
) :
    RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    private val languages = ArrayList<LanguageData>()
    /**
     * Null until a language is clicked or restored; -1 when setLanguages found no matching
     * language code.
     */
    private var languageSelectedPosition: Int? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setLanguages(items: List<LanguageData>) {
        val sortedList = ArrayList(items)
        languages.clear()
        languages.addAll(sortedList)

        // Without a language tag, the position is left as it was, which is null for a newly built
        // adapter.
        if (AppSettings.getLanguageTag()?.isNotEmpty() == true) {
            // Preselect only once a language tag has been set. indexOfFirst gives -1 when no language
            // code matches.
            languageSelectedPosition = languages.indexOfFirst { it.languageCode.equals(getAppLanguageTag()) }
        }

        // The elvis turns null into -1, so the callback fires only for a real match; e.g. a match
        // at index 2 reports languages[2] before any row is drawn.
        if ((languageSelectedPosition ?: -1) >= 0) {
            onItemClicked(languages[languageSelectedPosition ?: 0])
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = languages.count()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val binding = ChooseLanguageItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return LanguageViewHolder(binding)
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        // Only the last language of the last country gets the rounded bottom. Every other row gets
        // a flat background, which also replaces any drawable left on a recycled view.
        if (isLastCountrySelected == true && languages.lastIndex == holder.absoluteAdapterPosition) {
            holder.itemView.findViewById<LinearLayout>(ResourceIds.languageLayout)
                .background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.rounded_bottom_dialog)
        } else {
            holder.itemView.findViewById<LinearLayout>(
                ResourceIds.languageLayout
            ).background =
                ColorDrawable(
                    holder.itemView.getThemeColor(R.attr.vtmnBackgroundColorPrimary)
                )
        }
        // Check if the country is selected and this language is the selected one
        if (isCountrySelected == true && languageSelectedPosition == holder.absoluteAdapterPosition) {

            // Create and start background color animation
            val colorAnim = ValueAnimator.ofArgb(
                holder.itemView.getThemeColor(R.attr.vtmnBackgroundColorPrimary),
                holder.itemView.getThemeColor(R.attr.vtmnBackgroundColorBrandSecondary)
            ).setDuration(300) // Set animation duration to 300ms
            // Each animated color is posted to the layout and applied as its background tint,
            // moving from the primary to the brand secondary color over 300 ms.
            colorAnim.addUpdateListener { animator -> holder.itemView.findViewById<LinearLayout>(ResourceIds.languageLayout)?.post { holder.itemView.findViewById<LinearLayout>(ResourceIds.languageLayout).backgroundTintList = ColorStateList.valueOf(animator.animatedValue as Int) } }
            colorAnim.start() // Start the animation

            // Reset alpha and position of the checked icon
            val checkedIcon = holder.itemView.findViewById<AppCompatImageView>(ResourceIds.icChecked)
            // Setting x puts the icon at -150 in parent coordinates, so animating translationX to
            // 0 slides it in from the left. An icon whose alpha is already 0 keeps its current
            // position.
            if (checkedIcon.alpha != 0f) {
                checkedIcon.alpha = 0f // Set initial alpha for animation
                checkedIcon.x = -150f // Set initial position for animation
            }
            checkedIcon.visibility = View.VISIBLE // Ensure the icon is visible

            // Apply animation to slide in the icon
            checkedIcon.animate()
                .alpha(1f)
                .translationX(0f)
                .setDuration(300)
                .setListener(null)
        } else {
            // Check if the checked icon is already visible
            val checkedIconAlreadyShown =
                holder.itemView.findViewById<AppCompatImageView>(ResourceIds.icChecked)
            // Only a row whose icon is still visible runs the reverse animation; rows that were
            // never checked skip it.
            if (checkedIconAlreadyShown.visibility == View.VISIBLE) {

                // Create and start reverse background color animation
                val colorAnim = ValueAnimator.ofArgb(
                    holder.itemView.getThemeColor(R.attr.vtmnBackgroundColorBrandSecondary),
                    holder.itemView.getThemeColor(R.attr.vtmnBackgroundColorPrimary)
                ).setDuration(300) // Set animation duration to 300ms
                colorAnim.addUpdateListener { animator -> holder.itemView.findViewById<LinearLayout>(ResourceIds.languageLayout)?.post { holder.itemView.findViewById<LinearLayout>(ResourceIds.languageLayout).backgroundTintList = ColorStateList.valueOf(animator.animatedValue as Int) } }
                colorAnim.start() // Start the reverse animation

                // Apply animation to slide out the checked icon
                holder.itemView.findViewById<AppCompatImageView>(ResourceIds.icChecked).animate()
                    .alpha(0f)
                    .translationX(-150f)
                    .setDuration(300)
                    .setListener(object : AnimationEndListener {
                        // The icon is hidden only once the fade ends, so the slide-out stays
                        // visible, and it remains GONE until the row is checked again.
                        override fun onAnimationEnd(animation: Animator) {
                            // Hide the icon after the animation completes
                            holder.itemView.findViewById<AppCompatImageView>(ResourceIds.icChecked).visibility =
                                View.GONE
                        }
                    })
            }
        }

        // The listener is set again on every bind, so it captures the holder currently bound to
        // this view.
        holder.itemView.setOnClickListener {
            onLanguageClick(holder, it)
        }
        holder.itemView.findViewById<AppCompatTextView>(ResourceIds.languageNameText).text =
            languages[holder.absoluteAdapterPosition].languageName
    }

    private fun onLanguageClick(holder: LanguageViewHolder, view: View) {
        // Tapping the language that is already checked does nothing, unlike country rows, which
        // collapse on a second tap.
        if (languageSelectedPosition == null || languageSelectedPosition != holder.absoluteAdapterPosition) {
            languageSelectedPosition = holder.absoluteAdapterPosition
            onItemClicked(languages[holder.absoluteAdapterPosition])
            // All rows are refreshed so the old row runs its reverse animation and the new row its
            // forward one; e.g. moving from 0 to 3, row 0's visible icon fades out while row 3's
            // icon slides in.
            notifyDataSetChanged()
        }
    }

    inner class LanguageViewHolder(private val binding: ChooseLanguageItemBinding) :
        RecyclerView.ViewHolder(binding.root)

}
