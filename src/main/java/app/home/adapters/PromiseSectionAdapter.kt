/*
 * Displays ImgTextLink entries as cards with a heading, an underlined detail text and an image,
 * and reports taps on a card to an ItemClickListener. Links are copied into promiseLinks at
 * construction and replaced through updateLinks; binding and clicks both index that list by
 * position. The requested image size is fixed for each adapter from the device density. URLs
 * containing ".svg" go to a separate loader instead of Glide.
 */
package app.home.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import listeners.ItemClickListener
import app.util.AppUtils
import app.util.ViewUtils
import app.util.appendSquareImageParams
import analytics.ShoppingTools
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.RequestManager
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.wcms.HomePageResponse.ImgTextLink

class PromiseSectionAdapter(
    private val context: Context,
    private val glideRequests: RequestManager,
    private val imgLinks: ArrayList<ImgTextLink>?,
    private val clickListener: ItemClickListener?,
    private val parentPosition: Int,
    private val toolsParams: ShoppingTools?
) : RecyclerView.Adapter<PromiseSectionAdapter.PromiseViewHolder>() {

    /**
     * A null imgLinks or newLinks leaves this list empty, so no cards are shown.
     */
    private val promiseLinks: ArrayList<ImgTextLink> = ArrayList()
    /**
     * Computed from the full density: at density 3 this gives a 354x216 pixel request, and at 1.5
     * it gives 177x108.
     */
    private val imageHeight = (72 * AppUtils.getDensityScale(context)).toInt()
    private val imageWidth = (118 * AppUtils.getDensityScale(context)).toInt()

    init {
        imgLinks?.let { promiseLinks.addAll(it) }
    }

    override fun onBindViewHolder(holder: PromiseViewHolder, position: Int) {
        val currentPromise = promiseLinks[position]
        // The "?f=" parameter asks for the image at the slot's pixel size
        val imageUrl = currentPromise.imageMediaUrlMobile + "?f=" + imageWidth + "x" + imageHeight
        // The heading passes through cleanText and then formatText. A null heading sets null text,
        // which a TextView shows as empty.
        holder.itemView.findViewById<TextView>(ResourceIds.headingText).text =
            currentPromise.heading?.let { ViewUtils.cleanText(it) }?.let { ViewUtils.formatText(it) }
        // The detail text gets formatText only, without cleanText.
        holder.itemView.findViewById<TextView>(ResourceIds.txtDetail).text =
            currentPromise.text?.let { ViewUtils.formatText(it) }
        // The underline flag is OR-ed in on every bind and never cleared, so every detail view
        // stays underlined, reused or not.
        holder.itemView.findViewById<AppCompatTextView>(ResourceIds.txtDetail).underline()
        val pdtImage = holder.itemView.findViewById<AppCompatImageView>(ResourceIds.promiseImage)
        // The image is loaded only when the layout has a promiseImage view.
        if (pdtImage != null) {
            // Any URL containing ".svg" goes to ViewUtils.loadImageWithSvgSupport, since Glide does
            // not decode SVG by default.
            if (imageUrl.contains(".svg")) {
                // The size query stays in the URL on the SVG path as well, and
                // appendSquareImageParams is applied on both branches.
                ViewUtils.loadImageWithSvgSupport(pdtImage, imageUrl.appendSquareImageParams())
            } else {
                glideRequests.load(imageUrl.appendSquareImageParams()).placeholder(R.drawable.ic_placeholder_scan)
                    .transition(GenericTransitionOptions.with(android.R.anim.fade_in)).into(pdtImage)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromiseViewHolder {
        return PromiseViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_promise_section, parent, false)
        )
    }

    /**
     * All links are replaced and every card is rebound; no per-item change is reported.
     */
    fun updateLinks(newLinks: ArrayList<ImgTextLink>?) {
        promiseLinks.clear()
        newLinks?.let { promiseLinks.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * This is a member extension, so it can be called only inside this adapter.
     */
    fun TextView.underline() {
        paintFlags = paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
    }

    /**
     * The tap listener is set once per holder, so the link is found through adapterPosition when
     * the card is tapped.
     */
    inner class PromiseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            val pos = adapterPosition
            // A position of -1 means the holder has no bound item, and the tap is dropped.
            if (pos > -1) {
                val selLink = promiseLinks[pos]
                // The link supplies the page type, data id, name, id and view type.
                // "promiseRibbon" is the third value, the headline is empty and no product is
                // passed.
                clickListener?.onItemClicked(
                    selLink.pageTypeApp,
                    selLink.idDataApp,
                    "promiseRibbon",
                    selLink.name,
                    pos,
                    selLink.id,
                    parentPosition,
                    "",
                    "Other",
                    null,
                    selLink.getViewType(),
                    false,
                    toolsParams
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return promiseLinks.size
    }
}
