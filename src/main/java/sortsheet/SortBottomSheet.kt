/*
 * Shows a dismissible sheet listing four fixed search sort options, ticks the one passed in at
 * creation, and reports a new choice through ScreenTracker. newInstance stores the current sort in
 * the arguments bundle. onCreate reads it back into alreadySelectedSort. onViewCreated then wires
 * the RecyclerView to the inner SortAdapter and fills it. Tapping a row either just dismisses the
 * sheet, when that row is the current sort, or posts a SORT_SELECTED event carrying the option and
 * then dismisses.
 */
package sortsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.ScreenTracker
import app.ids.MvpFragment
import sg.torrodex.app.R.id as ResourceIds
import app.util.AppUtils
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.search.SearchRelevance

class SortBottomSheet : MvpFragment<SortSheetPresenter>(), SortSheetView {
    companion object {
        val TAG = SortBottomSheet::class.java.simpleName
        /**
         * A null sort is stored as is; onCreate then leaves alreadySelectedSort null, so no row
         * shows a tick.
         */
        fun newInstance(sortAlreadySelected: SearchRelevance?): SortBottomSheet {
            val bundle = Bundle()
            // This key must match the one read in onCreate, or the current sort is lost.
            bundle.putSerializable("extra_sort_already_selected", sortAlreadySelected)
            val sortBottomSheet = SortBottomSheet()
            sortBottomSheet.arguments = bundle
            return sortBottomSheet
        }
    }

    private var alreadySelectedSort: SearchRelevance? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // The as? cast yields null for a missing or non-SearchRelevance value instead of
            // throwing.
            alreadySelectedSort = (arguments?.get("extra_sort_already_selected") as? SearchRelevance)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sort_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val sortAdapter = SortAdapter()

        // Both lookups use the same rv_sort id; if findViewById returns null, the safe call skips
        // setup without an error.
        requireView().findViewById<RecyclerView>(ResourceIds.rv_sort)?.run {
            layoutManager = LinearLayoutManager(this@SortBottomSheet.context)
        }

        requireView().findViewById<RecyclerView>(ResourceIds.rv_sort)?.run {
            adapter = sortAdapter
        }

        requireView().findViewById<AppCompatImageView>(ResourceIds.iv_sort_cross)?.run {
            setOnClickListener {
                dismiss()
            }
        }

        // This list order is the on-screen row order, and rows index straight into it by adapter
        // position.
        sortAdapter.submitSortOptions(
            listOf(
                SearchRelevance.MOST_RELEVANT,
                SearchRelevance.PRICE_ASC,
                SearchRelevance.PRICE_DESC,
                SearchRelevance.DISCOUNT_DESC
            )
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reads Fragment.isRemoving, which is true once removal of this fragment has begun.
     */
    private fun isNotRemoving() = !isRemoving
    inner class SortAdapter : RecyclerView.Adapter<SortAdapter.SortViewHolder>() {
        /**
         * Backing list for the rows, replaced as a whole by submitSortOptions.
         */
        private val sortOptions = ArrayList<SearchRelevance>()


        override fun onBindViewHolder(holder: SortViewHolder, position: Int) {
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tv_sort_value)?.run {
                text = AppUtils.getSortLabel(requireContext(), sortOptions[position])
            }
            // Both branches set visibility because recycled holders keep their last state; without
            // the GONE branch, a reused row would keep a stale tick.
            if (sortOptions[position] == alreadySelectedSort) {
                holder.itemView.findViewById<ImageView>(ResourceIds.iv_tick)?.run {
                    visibility = View.VISIBLE
                }
            } else {
                holder.itemView.findViewById<ImageView>(ResourceIds.iv_tick)?.run {
                    visibility = View.GONE
                }
            }

            holder.itemView.setOnClickListener {
                // Ignore clicks while the sheet is being removed
                if (!isNotRemoving()) return@setOnClickListener
                // The position is captured at bind time, so with the list above a tap on position
                // 2 selects PRICE_DESC; the > -1 check excludes negative positions such as
                // RecyclerView.NO_POSITION.
                with(position) {
                    if (this > -1) {
                        val sortOption = sortOptions[this]
                        // Picking the sort that is already active closes the sheet without posting
                        // any event.
                        if (sortOption == alreadySelectedSort) {
                            dismissAllowingStateLoss()
                            return@setOnClickListener
                        }
                        val bundle = Bundle()
                        // Listeners on ScreenTracker must read the choice under this exact
                        // key.
                        bundle.putSerializable("extra_sort_option_selected", sortOption)
                        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("SORT_SELECTED", bundle))
                        // dismissAllowingStateLoss lets the close go ahead even after the
                        // fragment's state has been saved.
                        dismissAllowingStateLoss()
                    }
                }

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_sort, parent, false)
            return SortViewHolder(itemView)
        }

        inner class SortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        /**
         * Clearing first means repeated calls replace the list rather than append;
         * notifyDataSetChanged rebinds every row and its tick.
         */
        fun submitSortOptions(sortList: List<SearchRelevance>) {
            sortOptions.clear()
            sortOptions.addAll(sortList)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return sortOptions.size
        }
    }
}
