/*
 * Bottom sheet that lists a product's color options and hands the one the user taps to a callback
 * given at construction. newInstance stores the product's colorOptions in the arguments under
 * "colors_data". onViewCreated copies that list into this fragment's own list and into the
 * presenter's colors list, then shows it through the adapter. Picking a color dismisses the sheet
 * and then calls the callback. The OK button only dismisses. Every dismiss clears the presenter's
 * list again, so the presenter holds colors only while the sheet is open.
 */
package sg.torrodex.app.home.productDetails.colorSelect

import base.BaseBottomSheetDialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.select.ColorSelectAdapter
import app.ui.select.ColorSelectPresenter
import app.ui.select.ColorSelectView
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew

/**
 * The default callback does nothing, so a sheet built without one still closes on a pick but
 * reports no color.
 */
internal class ColorSelectionFragment(
    private val onDismissColorSheet: (ProductResponseNew.ColorOptions) -> Unit = {}
) : BaseBottomSheetDialogFragment<ColorSelectPresenter>(), ColorSelectView, ColorSelectAdapter.ColorSelectListener {

    private var colorAdapter: ColorSelectAdapter? = null
    private var colors: ArrayList<ProductResponseNew.ColorOptions> = ArrayList()

    companion object {
        val tagName: String = ColorSelectionFragment::class.java.simpleName

        fun newInstance(
            productResponse: ProductResponseNew,
            onDismissColorSheet: (ProductResponseNew.ColorOptions) -> Unit
        ): ColorSelectionFragment {
            val args = Bundle()
            val colors = productResponse.colorOptions
            // The cast needs colorOptions to be an ArrayList at runtime, since the bundle only
            // stores parcelable array lists.
            args.putParcelableArrayList("colors_data", colors as ArrayList<ProductResponseNew.ColorOptions>)

            val fragment = ColorSelectionFragment(onDismissColorSheet)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system rebuilds it after a restart without the callback it was made with, so it
        // closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_color_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        colorAdapter = ColorSelectAdapter(this)
        // A missing "colors_data" entry gives an empty list, so the sheet shows no colors instead
        // of failing.
        val colorData = requireArguments().getParcelableArrayList<ProductResponseNew.ColorOptions>("colors_data")
            ?: emptyList()
        colors.addAll(colorData)
        // The presenter's list is cleared before it is refilled, so a second pass through
        // onViewCreated does not duplicate colors. If there is no presenter, only the local list
        // is filled.
        presenter?.colors?.apply {
            clear()
            val newData = requireArguments().getParcelableArrayList<ProductResponseNew.ColorOptions>("colors_data")
                ?: emptyList()
            addAll(newData)
        }

        view.findViewById<RecyclerView>(R.id.colorSelectList)?.adapter = colorAdapter
        // -1 is passed as the second argument, which lies outside every list index.
        colorAdapter?.updateColors(colors, -1)
        view.findViewById<AppCompatTextView>(R.id.okBtn)?.setOnClickListener {
            onCloseClicked(it)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This pairs with the refill in onViewCreated, so the presenter does not keep colors from
        // a closed sheet.
        presenter?.colors?.clear()
        super.onDismiss(dialog)
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun onColorSelected(color: ProductResponseNew.ColorOptions, position: Int) {
        // The sheet is asked to close before the callback runs, so the caller gets the color after
        // the dismiss request.
        dismiss()
        onDismissColorSheet.invoke(color)
    }
}
