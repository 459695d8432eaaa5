/*
 * Builds a section header row. The factory inflates the header layout, and bind shows the
 * linearOne block only for the section whose title matches the sports label, collapsing it for
 * every other section.
 */
package wellenia

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.Section

class SectionViewHolder private constructor(itemView: View) :
  RecyclerView.ViewHolder(itemView) {

  /**
   * Captured at construction, before any bind can replace it with 0x0 params, so a recycled holder
   * can restore the original size when it is rebound to the sports section.
   */
  private val linearOneParams: ViewGroup.LayoutParams? =
    itemView.findViewById<LinearLayout>(ResourceIds.linearOne)?.layoutParams

  fun bind(section: Section) {
    // The match against the localized sports label ignores case. A null title becomes the text
    // "null" and falls into the collapse branch.
    if (section.title.toString().equals(itemView.context.getString(R.string.app_sports_label), true)) {
      itemView.findViewById<LinearLayout>(ResourceIds.linearOne)?.let { row ->
        linearOneParams?.let { row.layoutParams = it }
        row.visibility = View.VISIBLE
      }
      itemView.findViewById<AppCompatTextView>(ResourceIds.tv_title)?.let {
        it.text = section.title
      }
    } else {
      // Hiding alone is not used here. The zero-size params also collapse the block's layout
      // space, and the saved params above undo that later.
      itemView.findViewById<LinearLayout>(ResourceIds.linearOne)?.visibility = View.GONE
      itemView.findViewById<LinearLayout>(ResourceIds.linearOne)?.layoutParams =
        RecyclerView.LayoutParams(0, 0)
    }
  }

  companion object SectionViewHolderFactory {
    fun create(parent: ViewGroup): SectionViewHolder {
      val layoutInflater = LayoutInflater.from(parent.context)
      return SectionViewHolder(
        layoutInflater.inflate(
          R.layout.item_sport_section,
          parent, false
        )
      )
    }
  }
}
