/*
 * Binds each BundleProduct to a row showing its name, price, an optional struck reference price
 * with a rounded discount, an underlined model link and the first "SIGN_KIT" image, and nests a
 * new SizeAdapter for the product's sizes. The caller-supplied positionList maps each outer row
 * position to the first visible index of its nested size list: a scroll listener writes it and
 * each bind reads it back, so a recycled row reopens its size list where it was left. setProducts
 * and setSelectedItems swap a list and rebind every row. DividerItemDecoration pads rows and
 * paints a thin line above every row except the first.
 */
package app.bundle

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.text.Html
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.util.AppUtils
import app.util.ViewUtils
import app.util.appendSquareImageParams
import com.bumptech.glide.Glide
import kotlin.math.roundToInt
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.bundle.BundleProduct
import sg.torrodex.app.common.data.dto.decashop.ArticleNew

/**
 * positionList is keyed by adapter position, not by product, so after setProducts the stored
 * offsets apply to whichever product now sits at each position.
 */
class BundleSelectAdapter(
	private var selectedItemsList: List<ArticleNew>,
	private val positionList: SparseIntArray,
	private var data: List<BundleProduct>,
	private val listener: BundleSelectListener,
	) :
	RecyclerView.Adapter<BundleSelectAdapter.BundleViewHolder>() {

	/**
	 * position is captured by the scroll listener below, so each listener writes under the
	 * position of the bind that installed it.
	 */
	override fun onBindViewHolder(holder: BundleViewHolder, @SuppressLint("RecyclerView") position: Int) {
		val model = data[position]

		with(
			holder.itemView
		) {
			findViewById<AppCompatTextView>(ResourceIds.productName).text = model.name ?: ""
			var colortxt = context.getString(R.string.app_color_label) + ":"
			// API N and later use the Html.fromHtml overload that takes flags; older versions use
			// the one-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				findViewById<AppCompatTextView>(ResourceIds.colorLabel).setText(Html.fromHtml("" + colortxt, 0))
			else
				findViewById<AppCompatTextView>(ResourceIds.colorLabel).setText(Html.fromHtml("" + colortxt))
			findViewById<AppCompatTextView>(ResourceIds.colorLabel).visibility = View.GONE
			findViewById<AppCompatTextView>(ResourceIds.productPrice).text = AppUtils.formatPrice(
				model.price?.value ?: 0.0
			)
			findViewById<AppCompatTextView>(ResourceIds.referencePrice).run {

				var showDiscount = View.GONE
				// The discount appears only when percentage is above zero; for example, 24.6
				// rounds to "25" followed by the off label. A null referenceValue is formatted as
				// 0.0.
				if ((model.price?.percentage ?: 0.0) > 0.0) {
					showDiscount = View.VISIBLE
					val priceOrigin = AppUtils.formatPrice(model.price?.referenceValue ?: 0.0)
					val discount = String.format(
						"%s%s",
						(model.price?.percentage ?: 0.0).roundToInt().toString(),
						context.getString(R.string.app_percentage_off_label)
					)
					ViewUtils.setDiscountText(
						this,
						priceOrigin, discount,
						ViewUtils.getThemeColor(this, R.attr.vtmnContentColorTertiary),
						ViewUtils.getThemeColor(this, R.attr.vtmnContentColorNegative),
					)
				}
				// Visibility is set on every bind because row views are recycled, so a row without
				// a discount never keeps one from an earlier product.
				visibility = showDiscount
			}
			findViewById<AppCompatTextView>(ResourceIds.sizeLabel).text = context.getString(R.string.app_size_label) + ":"
			findViewById<AppCompatTextView>(ResourceIds.modelLink).apply {
				// The link's current text is wrapped in <u> tags so it is drawn underlined.
				text = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
					Html.fromHtml(
						"<u>" + findViewById<AppCompatTextView>(
							ResourceIds.modelLink
						).text + "</u>", Html.FROM_HTML_MODE_COMPACT
					)
				else Html.fromHtml(
					"<u>" + findViewById<AppCompatTextView>(
						ResourceIds.modelLink
					).text + "</u>"
				)
			}.setOnClickListener { view ->
				model.onModelClick(view)
			}

			// The image view is cleared first, so a row without a "SIGN_KIT" image shows none.
			findViewById<AppCompatImageView>(ResourceIds.productImage).let { image ->
				Glide.with(context).clear(image)
				image.setImageDrawable(null)
			}
			if (!model.images.isNullOrEmpty()) {
				for (m in model.images) {
					// Only the first image typed "SIGN_KIT" is loaded.
					if (m.type == "SIGN_KIT") {
						Glide.with(context).load(m.url.appendSquareImageParams()).centerCrop()
							.placeholder(R.drawable.ic_placeholder_decathlon)
							.into(findViewById<AppCompatImageView>(ResourceIds.productImage))
						break
					}
				}
			}
			findViewById<RecyclerView>(ResourceIds.sizeList).run {
				// A new SizeAdapter is built on each bind. Items are de-duplicated by itemId,
				// keeping the first of each. Null items give an empty list, and a null isSelected
				// counts as false.
				adapter = SizeAdapter(
					selectedItemsList,
					model.items?.distinctBy { it.itemId } ?: listOf(),
					(model?.isSelected == true),
					listener
				)

				// remembers the scroll position of each nested size list, with only this bind's
				// listener
				clearOnScrollListeners()
				addOnScrollListener(object : RecyclerView.OnScrollListener() {
					override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
						super.onScrollStateChanged(recyclerView, newState)
						// findFirstVisibleItemPosition returns -1 when no item is visible, and
						// that value is stored as is.
						val pos = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
						positionList.put(position, pos)
					}
				})

				val layoutManager = (layoutManager as LinearLayoutManager)
				// A missing entry reads as 0, so a first bind scrolls to the start. A stored -1
				// skips the scroll. For example, a stored 3 puts size 3 at the left edge with
				// offset 0.
				if (positionList.get(position, 0) >= 0) {
					layoutManager.scrollToPositionWithOffset(positionList.get(position, 0), 0)
				}
			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BundleViewHolder {
		return BundleViewHolder.create(parent)
	}

	fun setProducts(_data: MutableList<BundleProduct>) {
		data = _data
		notifyDataSetChanged()
	}

	fun setSelectedItems(_selectedItemsList: List<ArticleNew>) {
		selectedItemsList = _selectedItemsList
		notifyDataSetChanged()
	}

	override fun getItemCount(): Int {
		// An empty list gives 0, the same as data.size.
		return if (data.isNotEmpty()) data.size else 0
	}

	private fun BundleProduct.onModelClick(view: View) {
		// A null or empty modelId sends no click to the listener.
		if (!modelId.isNullOrEmpty()) {
			listener.onModelIdClick(modelId)
		}
	}

	class BundleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		companion object {
			fun create(parent: ViewGroup): BundleViewHolder {
				// attachToRoot is false because RecyclerView attaches the row itself.
				val view = LayoutInflater.from(parent.context)
					.inflate(R.layout.item_bundle_select_size, parent, false)
				return BundleViewHolder(view)
			}
		}
	}

	class DividerItemDecoration : RecyclerView.ItemDecoration() {

		private val paint = Paint()

		init {
			paint.isAntiAlias = true
		}

		override fun getItemOffsets(
			outRect: Rect,
			view: View,
			parent: RecyclerView,
			state: RecyclerView.State
		) {
			super.getItemOffsets(outRect, view, parent, state)
			// Every row gets a 16dp inset on all four sides, which leaves the gap where onDraw
			// paints the divider.
			outRect.set(
				ViewUtils.dpToPx(view, 16),
				ViewUtils.dpToPx(view, 16),
				ViewUtils.dpToPx(view, 16),
				ViewUtils.dpToPx(view, 16)
			)
		}

		override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
			// The color is read from the theme on each draw.
			paint.color = ViewUtils.getThemeColor(parent, R.attr.vtmnBorderColorSecondary)

			val parentRight = parent.width - parent.paddingRight
			val childCount = parent.childCount
			for (i in 0 until childCount) {
				val view = parent.getChildAt(i)
				// A child with no adapter position (-1) is not 0, so it also gets a divider.
				val position = parent.getChildAdapterPosition(view)
				// no divider above the first item
				if (position != 0) {
					val layoutParams = view.layoutParams as RecyclerView.LayoutParams
					val top = view.top + layoutParams.topMargin
					// The rectangle runs from top−16dp to top−15dp, making a 1dp line in the gap
					// above the row. At density 1 with top = 200px, it spans 184 to 185.
					// Horizontally it runs from 24dp to 24dp short of the right padding edge.
					val bottom = top - ViewUtils.dpToPx(view.context, 16) + ViewUtils.dpToPx(view.context, 1)
					val start = ViewUtils.dpToPx(view.context, 24)
					val end = parentRight - ViewUtils.dpToPx(view.context, 24)
					canvas.drawRect(
						Rect(start,
							top - ViewUtils.dpToPx(view.context, 16),
							end,
							bottom),
						paint
					)
				}
			}
		}
	}

	/**
	 * onModelIdClick receives only non-empty model ids. onSizeSelected is reached through the
	 * listener handed to each SizeAdapter.
	 */
	interface BundleSelectListener {
		fun onModelIdClick(modelId: String)
		fun onSizeSelected(size: ArticleNew, sizePosition: Int)
	}
}
