/*
 * Feeds a vertical RecyclerView with three kinds of rows: an optional favourite-sports banner,
 * section headers and sport tiles. updateItems rebuilds the flat item list, getItemViewType reads
 * each item's own viewType, and onCreateViewHolder maps that type to a holder factory. The banner
 * row shares a single lazily built SportCategoryAdapter that reads favouriteSports. initAnimator
 * should run before tiles are created for them to be decorated.
 */
package wellenia

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.checkout.ListItem
import sg.torrodex.app.R.id as ResourceIds
import animation.AnimationType
import animation.ViewDecorator
import sg.torrodex.app.common.data.dto.Section
import sg.torrodex.app.common.data.entity.SportCategory
import sg.torrodex.app.home.search.SportCategoryAdapter

class WelleNiaAdapter(
  private val context: Context,
  private val clickListener: SportClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private val items = mutableListOf<ListItem>()
  private val favouriteSports = mutableListOf<SportCategory>()

  private var sportsAdapter: SportCategoryAdapter? = null
  private var animator: ViewDecorator? = null

  interface SportClickListener {
    fun onSportClick(
      sportCategory: SportCategory, itemImageView: AppCompatImageView?,
      itemHightLightView: AppCompatTextView?
    )
  }

  /**
   * Precondition: items must not be empty, and every element after the first must be a
   * SportCategory, or the cast throws. For example, [S, A, B] with favourites [F] becomes [Banner,
   * S, A, B], and with no favourites it becomes [S, A, B].
   */
  fun updateItems(items: List<ListItem>, favouriteSports: List<SportCategory>) {
    this.items.clear()
    for (i in 1 until items.size) {
      val sportCategory = items[i] as SportCategory
      this.items.add(sportCategory)
    }
    this.items.add(0, items[0])

    // The list is cleared and refilled in place, so the instance passed to SportCategoryAdapter
    // stays the same one.
    this.favouriteSports.clear()
    if (favouriteSports.isNotEmpty()) {
      for (sportCategory in favouriteSports) {
        this.favouriteSports.add(sportCategory)
      }
      this.items.add(0, BannerItem())
    }

    sportsAdapter?.notifyDataSetChanged()
    notifyDataSetChanged()
  }


  fun initAnimator(recyclerView: RecyclerView?) {
    if (animator == null) {
      // Throws if recyclerView is null on the first call. Later calls keep the first decorator.
      animator = ViewDecorator(recyclerView!!).apply {
        setAnimationType(AnimationType.SLIDE_FROM_BOTTOM)
        setOffsets(85, 15)
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (holder) {
      is SportViewHolder -> {
        val item = items[position] as SportCategory
        holder.bind(item, clickListener)
      }
      is HorizontalViewHolder -> {
        attachSportsAdapter(holder)
      }
      is SectionViewHolder -> {
        val model = items[position] as Section
        holder.bind(model)
      }
    }
  }

  /**
   * Type 5 comes from BannerItem. Type 2 must only occur where items holds a SportCategory,
   * because onBindViewHolder casts it.
   */
  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {
    // 5: favourite sports row, 2: single sport, anything else: section header
    return when (viewType) {
      5 -> HorizontalViewHolder.create(parent)
      2 -> SportViewHolder.create(parent, animator)
      else -> SectionViewHolder.create(parent)
    }
  }

  private fun attachSportsAdapter(holder: HorizontalViewHolder) {
    // The adapter is built once, bound to the nested list of the first banner holder, and reused
    // for every later banner holder.
    if (sportsAdapter == null) {
      sportsAdapter = SportCategoryAdapter(
        context,
        favouriteSports,
        clickListener,
        holder.itemView.findViewById(ResourceIds.sportsCategoryList)
      )
    }
    holder.bindAdapter(sportsAdapter)
  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun getItemViewType(position: Int): Int {
    return items[position].viewType()
  }

  class BannerItem : ListItem {
    override fun viewType(): Int {
      return 5
    }
  }
}
