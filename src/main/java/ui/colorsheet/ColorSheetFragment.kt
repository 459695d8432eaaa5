/*
 * Shows a full-screen sheet with a horizontal strip of product colour thumbnails and turns a tap
 * on one into a product-detail navigation event. The companion factories pack the models and an
 * origin flag into the arguments. onViewCreated reads the flag back, fills otherModels from either
 * a plain list or a search response, and only then creates the adapter. Each tap posts an event to
 * ScreenTracker with the tapped model's code and a navigation action chosen by the flag, and
 * dismisses the sheet.
 */
package ui.colorsheet

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ids.MvpFragment
import sg.torrodex.app.R.id as ResourceIds
import app.home.ScreenTracker
import app.util.appendSquareImageParams
import com.bumptech.glide.Glide
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.algolia.ModelData
import sg.torrodex.app.common.data.entity.AlgoliaSearchResponse
import animation.AnimationType
import animation.ViewDecorator

class ColorSheetFragment : MvpFragment<ColorSheetPresenter>(), ColorSheetView {

    /**
     * Backing list for the adapter; it is replaced wholesale in onViewCreated and indexed by
     * position both when binding and on taps.
     */
    private var otherModels: ArrayList<ModelData> = ArrayList()
    private var adapter: ColorAdapter? = null

    /**
     * Origin flag: 1 means the data arrived as a search response, 2 selects the search screen's
     * navigation action, and any other value selects the sport category action.
     */
    private var fromSearch = 0
    private var errorDialog: AlertDialog? = null
    private var searchResponse: AlgoliaSearchResponse? = null

    // Clicks are ignored while the sheet is being removed
    private val isActive: Boolean
        get() = !isRemoving

    override fun showErrorDialogWithOk(
        @StringRes title: Int,
        @StringRes message: Int,
        @StringRes positiveButtonText: Int,
        onClick: (() -> Unit)?
    ) {
        // Each call builds and caches a new dialog with its own title and message, replacing any
        // earlier one.
        errorDialog?.dismiss()
        // The dialog can't be cancelled, so the positive button is the only way out; it dismisses
        // first and then runs the optional callback.
        val d = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveButtonText) { dialog, i ->
                dialog.dismiss()
                onClick?.invoke()
            }.create()
            .also { errorDialog = it }

        if (!d.isShowing) {
            d.show()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.bottom_color_sheet,
            container, false
        )
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window over the whole screen and clears its default background, so
        // only the inflated layout's own drawing shows.
        if (dialog?.window != null) {
            dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing arguments bundle or key gives 0, which later picks the sport category action.
        fromSearch = arguments?.getInt("extra_is_from_search") ?: 0

        val layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val list = requireView().findViewById<RecyclerView>(ResourceIds.rvProductColours).apply {
            val dividerItemDecoration = DividerItemDecoration(
            context,
            layoutManager.orientation
            )
            addItemDecoration(dividerItemDecoration)
            this.layoutManager = layoutManager
        }

        // Flag 1 expects an AlgoliaSearchResponse under "available_color", as
        // newInstanceFromSearch writes it; a null response or null otherModels gives an empty list
        // and so an empty strip.
        if (fromSearch == 1) {
            searchResponse = arguments?.getParcelable("available_color")
            otherModels = if (searchResponse?.otherModels != null)
                searchResponse?.otherModels as ArrayList<ModelData>
            else
                arrayListOf()
        } else {
            // Any other flag expects the list that newInstance writes; if the key is absent, !!
            // throws NullPointerException.
            otherModels = requireArguments().getParcelableArrayList("available_color")!!
        }

        // Built only after otherModels is filled, because the adapter's init looks up the
        // RecyclerView through requireView().
        adapter = ColorAdapter()
        list.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        val TAG = ColorSheetFragment::class.java.simpleName

        /**
         * Both factories write under the same "available_color" key, here as a list and in
         * newInstanceFromSearch as one Parcelable; the flag stored beside it tells onViewCreated
         * which form to read.
         */
        fun newInstance(dataList: ArrayList<ModelData>, isFromSearch: Int) =
            ColorSheetFragment().apply {
                arguments = Bundle().apply {
                    dataList.let {
                        this.putParcelableArrayList("available_color", it)
                        putInt("extra_is_from_search", isFromSearch)
                    }
                }
            }

        fun newInstanceFromSearch(
            dataList: AlgoliaSearchResponse?,
            relevance: String?,
            queryString: String?
        ) =
            ColorSheetFragment().apply {
                arguments = Bundle().apply {
                    this.putParcelable("available_color", dataList)
                    putInt("extra_is_from_search", 1)
                    this.putString("relevance", relevance)
                    this.putString("query_string", queryString)
                }
            }
    }


    fun dismissSheet() {
        dismiss()
    }

    /**
     * Shows the other colour models; tapping one opens its product details.
     */
    inner class ColorAdapter : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

        /**
         * Built once in init against the sheet's RecyclerView, with a slide-from-bottom animation
         * type.
         */
        private val itemAnimator: ViewDecorator

        inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            init {
                // The listener sits on the thumbnail rather than the whole row; if the image view
                // is missing, the row gets no listener.
                itemView.findViewById<AppCompatImageView>(ResourceIds.ivProductColour)?.setOnClickListener {
                    // adapterPosition is read at tap time, so the model looked up is the one at
                    // the row's current position.
                    if (isActive) {
                        val position = adapterPosition
                        // Search origin: the event with the recent-search action is posted before
                        // the sheet is dismissed.
                        if (fromSearch == 1) {
                            val dataBundle = Bundle().apply {
                                this.putString("extra_model_code", otherModels[position].modelId)
                                putInt(
                                    "EXTRA_ACTION_ID",
                                    R.id.action_fragmentRecentSearch_to_productDetailsNewFragment
                                )
                            }
                            ScreenTracker.getInstance().post(
                                ScreenTracker.TrackingEvent(
                                    "NAVIGATE_PRODUCT_DETAIL",
                                    dataBundle
                                )
                            )
                            dismissSheet()
                      } else {
                            // Other origins read the model before dismissing. Flag 2 gives the
                            // search-screen action, while 0 or 3 give the sport category action.
                            val data = otherModels[position]
                            dismiss()
                            val dataBundle = Bundle().apply {
                                this.putString("extra_model_code", data.modelId)
                                if (fromSearch == 2) {
                                    putInt(
                                        "EXTRA_ACTION_ID",
                                        R.id.action_fragmentSearch_to_productDetailsNewFragment
                                    )
                                }
                                else{
                                    putInt(
                                        "EXTRA_ACTION_ID",
                                            R.id.action_sportCategoryFragment_to_productDetailsNewFragment
                                    )
                                }
                            }
                            ScreenTracker.getInstance().post(
                                ScreenTracker.TrackingEvent(
                                    "NAVIGATE_PRODUCT_DETAIL",
                                    dataBundle
                                )
                            )

                        }


                    }
                }
            }
        }

        init {
            val list = requireView().findViewById<RecyclerView>(ResourceIds.rvProductColours)
            itemAnimator = ViewDecorator(list)
            itemAnimator.apply {
                setAnimationType(AnimationType.SLIDE_FROM_BOTTOM)
                setOffsets(85, 15)
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
            val detailsView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_product_colours, parent, false)

            // Each newly inflated row goes to the decorator before a holder wraps it; rebinding a
            // recycled row doesn't decorate it again.
            itemAnimator.decorate(detailsView)
            return ColorViewHolder(detailsView)
        }

        override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
            val item = otherModels[position]
            // Loads the model's small image into the thumbnail after appendSquareImageParams
            // rewrites its URL; the placeholder shows until the load finishes.
            Glide.with(requireContext()).load(item.smallUrl?.appendSquareImageParams())
                .placeholder(R.drawable.ic_placeholder_decathlon)
                .into(holder.itemView.findViewById<AppCompatImageView>(ResourceIds.ivProductColour))
        }

        override fun getItemCount(): Int {
            return otherModels.size
        }


    }


}
