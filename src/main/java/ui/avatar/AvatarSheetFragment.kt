/*
 * Shows a bottom sheet with a grid of avatars and lets the user pick one and save it. When the
 * view is created, the presenter supplies the stored avatar index, and the grid adapter redraws
 * its cells to match that index. Pressing select hands the index back to the presenter and posts
 * an AVATAR_SELECTED tracking event. The close button dismisses the sheet without saving.
 */
package ui.avatar

import base.BaseBottomSheetDialogFragment
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.RelativeLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import app.home.ScreenTracker
import app.util.DrawableResolver
import sg.torrodex.app.R
import sg.torrodex.app.R.id as ViewIds

class AvatarSheetFragment : BaseBottomSheetDialogFragment<AvatarSheetPresenter>(), AvatarSheetView {

    private var adapter: AvatarGridAdapter? = null
    private var dialog: AlertDialog? = null
    /**
     * Grid position of the highlighted avatar. A value of -1 matches no cell, so nothing is
     * highlighted until onViewCreated loads the stored index.
     */
    private var selectedAvatar = -1

    companion object {
        fun newInstance() = AvatarSheetFragment()

        val TAG = AvatarSheetFragment::class.java.simpleName
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.bottom_avatar_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = AvatarGridAdapter(requireContext())
        // The presenter must already be set, or this throws. A stored index outside the grid
        // leaves every cell unhighlighted.
        selectedAvatar = presenter!!.loadSelectedAvatar()

        requireView().findViewById<GridView>(ViewIds.avatarGrid).adapter = adapter

        requireView().findViewById<GridView>(ViewIds.avatarGrid).setOnItemClickListener { adapterView, view, position, id ->
            selectedAvatar = position
            adapter!!.notifyDataSetChanged()
        }

        requireView().findViewById<AppCompatImageView>(ViewIds.closeButton).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(ViewIds.selectButton).setOnClickListener {
            // Only this button saves, so grid taps alone or closing the sheet leave the stored
            // avatar unchanged.
            presenter!!.saveSelectedAvatar(selectedAvatar)
            ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("AVATAR_SELECTED", null))
            dismiss()
        }
    }

    inner class AvatarGridAdapter(private val context: Context) : BaseAdapter() {


        override fun getCount(): Int {
            // The cell count follows vitaminIds, but getItem and unselected cells index flagIds,
            // so flagIds needs at least as many entries.
            return DrawableResolver.vitaminIds.size
        }

        override fun getItem(i: Int): Any {
            return DrawableResolver.flagIds[i]
        }


        override fun getItemId(i: Int): Long {
            return 0
        }

        override fun getView(position: Int, view: View?, parent: ViewGroup?): View {

            val inflater = parent?.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val rootView = inflater.inflate(R.layout.item_avatar_grid, null)

            val imvAvatar = rootView.findViewById<AppCompatImageView>(R.id.imvAvatar)
            val rlAvatar = rootView.findViewById<RelativeLayout>(R.id.lytAvatar)

            // Example: with selectedAvatar 2, cell 2 shows vitaminIds[2] on the active border,
            // while cell 0 shows flagIds[0] on the primary border.
            if(position == selectedAvatar){
                imvAvatar.setImageResource(DrawableResolver.vitaminIds[position])
                rlAvatar.background = AppCompatResources.getDrawable(context, R.drawable.bg_stroke_border_active)
            }else{
                imvAvatar.setImageResource(DrawableResolver.flagIds[position])
                rlAvatar.background = AppCompatResources.getDrawable(context, R.drawable.bg_stroke_border_primary)
            }

            return rootView
        }
    }

    override fun showErrorDialogWithOk(title: Int, message: Int, positiveButtonText: Int, onClick: (() -> Unit)?) {
        // The dialog is built on the first call only, so later calls reuse the first title,
        // message and onClick.
        if (dialog == null) {
            dialog = AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positiveButtonText) { dialog, button ->
                        dialog.dismiss()
                        onClick?.invoke()
                    }
                    .create()
        }
        if (dialog?.isShowing == false)
            dialog?.show()

    }

}
