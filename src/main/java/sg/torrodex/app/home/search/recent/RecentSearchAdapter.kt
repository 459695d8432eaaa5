/*
 * Shows AlgoliaSearchResponse products either as grid cards or as list rows, chosen once by
 * isGrid. Taps on an item, a color, add-to-cart or the rating are forwarded to the listeners given
 * at construction, together with usedFor and shoppingToolParams. setItems replaces the items,
 * appendItems grows them and clearItems empties them. The country list set by setCountries is
 * passed to every bind.
 */
package sg.torrodex.app.home.search.recent

import analytics.PageType
import analytics.ShoppingTools
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import listeners.ProductClickListener
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.common.data.entity.AlgoliaSearchResponse

class RecentSearchAdapter(private val onItemClickListener: ItemClickListener?, private val colorClickListener: ColorClickListener?, private val addToCartListener: AddToCartListener?, private val ratingBarListener: RatingBarClickListener, private val isGrid: Boolean, private val productLoadListener: ProductClickListener,private val usedFor:PageType?,private val shoppingToolParams: ShoppingTools?,private val insideStore:Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter; elements from the callers' lists are copied in, not the lists
     * themselves.
     */
    private val items = mutableListOf<AlgoliaSearchResponse>()
    private var isSelectable = false
    /**
     * Starts as an empty list but setCountries can set it to null; the value reaches holders
     * unchanged.
     */
    private var countries: List<CountryData>? = ArrayList()

    interface ItemClickListener {
        fun onItemClicked(item: AlgoliaSearchResponse?,position: Int,shoppingToolParams: ShoppingTools?)
    }

    interface ColorClickListener {
        fun onColorClicked(item: AlgoliaSearchResponse?,shoppingToolParams: ShoppingTools?)
    }

    interface AddToCartListener {
        fun onAddToCart(item: AlgoliaSearchResponse?,position: Int,usedFor:PageType?,shoppingToolParams: ShoppingTools?)
    }

    interface RatingBarClickListener {
        fun onRatingClicked(item: AlgoliaSearchResponse?,shoppingToolParams: ShoppingTools?)
    }

    /**
     * A null list clears the adapter. onProductsLoaded fires only for a non-empty list, with
     * start index 0 and the list as passed.
     */
    fun setItems(children: List<AlgoliaSearchResponse>?) {
        items.clear()
        items.addAll(children ?: emptyList())
        if(items.isNotEmpty()){
            productLoadListener.onProductsLoaded(0,children,shoppingToolParams)
        }
        notifyDataSetChanged()
    }

    fun appendItems(list: List<AlgoliaSearchResponse>) {
        // Insertion is reported from the old size; 10 items plus 5 appended reports positions 10
        // through 14. Unlike setItems, this does not call onProductsLoaded.
        val previousLast = items.size
        items.addAll(list)
        notifyItemRangeInserted(previousLast, list.size)
    }


    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item=items[position]
        // Both holder types get identical arguments; any other holder type is left unbound.
        when(holder){
            is RecentProductViewHolder->{
                holder.bind(item, onItemClickListener, colorClickListener, addToCartListener, ratingBarListener, isSelectable,usedFor,shoppingToolParams,insideStore,countries)
            }
            is ProductCardViewHolder->{
                holder.bind(item, onItemClickListener, colorClickListener, addToCartListener, ratingBarListener, isSelectable,usedFor,shoppingToolParams,insideStore,countries)
            }

        }
       }

    /**
     * viewType is ignored; the layout depends only on isGrid.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(isGrid){
            ProductCardViewHolder.create(parent)
        }else{
            RecentProductViewHolder.create(parent)
        }
    }

    /**
     * No notify call follows, so only rows bound after this receive the new countries.
     */
    fun setCountries(countries: List<CountryData>?) {
        this.countries = countries
    }

    override fun getItemCount() = items.size

    /**
     * Ids equal positions, so they identify slots rather than products.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so a recycled holder is only reused for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
