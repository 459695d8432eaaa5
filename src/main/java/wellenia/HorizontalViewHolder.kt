/*
 * Builds the horizontally scrolling favourite-sports row. The create factory inflates the row
 * layout without attaching it to the parent, and bindAdapter sets up the nested list only once,
 * keeping any layout manager or adapter it already has.
 */
package wellenia

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import sg.torrodex.app.R
import sg.torrodex.app.home.search.SportCategoryAdapter

class HorizontalViewHolder private constructor(itemView: View) :
  RecyclerView.ViewHolder(itemView) {
  fun bindAdapter(genderSportsAdapter: SportCategoryAdapter?) {
    // If the layout has no sportsCategoryList view, the method returns early and the row shows
    // nothing.
    if (itemView.findViewById<RecyclerView?>(ResourceIds.sportsCategoryList) == null) return
    if (itemView.findViewById<RecyclerView>(ResourceIds.sportsCategoryList)?.layoutManager == null) {
      itemView.findViewById<RecyclerView>(ResourceIds.sportsCategoryList)?.layoutManager =
        LinearLayoutManager(
          itemView.context,
          LinearLayoutManager.HORIZONTAL,
          false
        )
    }
    // The adapter is set only while none is attached, so a later call with a different adapter is
    // ignored. The list scrolls to 0 only on that first attach, and a recycled row keeps its
    // scroll offset.
    if (itemView.findViewById<RecyclerView>(ResourceIds.sportsCategoryList)?.adapter == null) {
      itemView.findViewById<RecyclerView>(ResourceIds.sportsCategoryList)?.adapter =
        genderSportsAdapter
      itemView.findViewById<RecyclerView>(ResourceIds.sportsCategoryList)?.scrollToPosition(0)
    }
  }

  companion object HorizontalViewHolderFactory {
    fun create(parent: ViewGroup): HorizontalViewHolder {
      val layoutInflater = LayoutInflater.from(parent.context)
      return HorizontalViewHolder(
        layoutInflater.inflate(
          R.layout.item_sport_listing_horizontal,
          parent, false
        )
      )
    }
  }
}
