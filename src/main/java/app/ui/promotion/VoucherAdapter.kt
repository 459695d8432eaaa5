/*
 * Shows promotion vouchers and lets the user pick several, keeping the picks in a mutable list
 * that callers can read or replace. Each bind styles a row by its status, ticks its radio and
 * highlights its card when its id is in the selection, and fills a description and a from–till
 * validity line. A tap on an enabled row toggles that promotion, reports the whole selection
 * through onPromotionVoucher and rebinds every row. VoucherItemDecoration adds the list's side and
 * end spacing.
 */
package app.ui.promotion

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.util.DateFormatter
import app.util.dpToPx
import app.util.toLowerCaseLocale
import app.util.getThemeColor
import app.util.capitalizeFirst
import com.google.android.material.card.MaterialCardView
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewPromotionItem
import java.util.Date

/**
 * onPromotionVoucher gets the selection after every tap on an enabled row, and gets null if a null
 * selection was set. onCheckPromotionStatus gets only a promotion that was just added, never one
 * being removed.
 */
class VoucherAdapter(
    private val onPromotionVoucher: (List<NewPromotionItem>?) -> Unit,
    private val onCheckPromotionStatus: (NewPromotionItem) -> Unit
) : RecyclerView.Adapter<VoucherAdapter.VoucherViewHolder>() {

    /**
     * Rows to show; setPromotions replaces the whole list and the adapter never mutates it.
     */
    private var promotions: List<NewPromotionItem> = listOf()
    /**
     * Current picks, matched to rows by id. Null turns off toggling: taps still call
     * onPromotionVoucher, but with null and with nothing changed.
     */
    private var selectedPromotions: MutableList<NewPromotionItem>? = mutableListOf()

    override fun onBindViewHolder(holder: VoucherViewHolder, position: Int) {
        val promotion = promotions[position]
        val view = holder.itemView

        // Voucher title
        view.findViewById<AppCompatTextView>(ResourceIds.voucherTitle).text = promotion.title

        // Handle voucher availability state
        when (promotion.status) {
            "ENABLED" -> {
                // Enable click and check states
                view.isClickable = true
                view.isEnabled = true
                view.findViewById<AppCompatRadioButton>(ResourceIds.voucherRadio).isClickable = true
                view.findViewById<AppCompatRadioButton>(ResourceIds.voucherRadio).isEnabled = true
                // Full opacity undoes the 0.5 alpha a recycled holder may still carry from a
                // disabled promotion it showed before.
                view.findViewById<AppCompatRadioButton>(ResourceIds.voucherRadio).alpha = 1f
                view.findViewById<AppCompatTextView>(ResourceIds.voucherTitle).alpha = 1f
                view.findViewById<AppCompatImageView>(ResourceIds.voucherIcon).alpha = 1f
                view.findViewById<AppCompatTextView>(ResourceIds.voucherDescription).alpha = 1f
                view.findViewById<LinearLayoutCompat>(ResourceIds.voucherDescriptionLayout).alpha = 1f
                view.findViewById<AppCompatTextView>(ResourceIds.voucherValidity).alpha = 1f

                // Selection handling
                view.findViewById<AppCompatRadioButton>(ResourceIds.voucherRadio).setOnCheckedChangeListener { _, _ -> }
                // The listener was emptied just above, so that setting the checked state here,
                // which may change it, cannot fire performClick and toggle the selection during
                // binding.
                view.findViewById<AppCompatRadioButton>(ResourceIds.voucherRadio).isChecked =
                    selectedPromotions?.any { it.id == promotion.id }?:false

                // The closure captures this row's promotion. Every tap ends in
                // notifyDataSetChanged, so rows are rebound and their listeners rebuilt with
                // current data.
                view.setOnClickListener {
                    if (selectedPromotions != null) {
                        if (selectedPromotions?.any { it.id == promotion.id } == true) {
                            selectedPromotions?.remove(promotion)
                        } else {
                            selectedPromotions?.add(promotion)
                            // Runs after the add, so this promotion is already in the list that
                            // getSelectedPromotions returns.
                            onCheckPromotionStatus.invoke(promotion)
                        }
                    }
                    onPromotionVoucher.invoke(selectedPromotions)
                    // Refreshes every row because the radio and card highlight of each one depend
                    // on the selection this tap changed.
                    notifyDataSetChanged()
                }

                // Installed only after the checked state is set. A user checking the radio
                // forwards to the row click, which adds the promotion. A tap on an already checked
                // radio button leaves it checked, so deselecting takes a tap on the row.
                view.findViewById<AppCompatRadioButton>(ResourceIds.voucherRadio).setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) view.performClick()
                }
            }

            else -> {
                // Disable unavailable promotions
                view.isClickable = false
                // Any status other than exactly ENABLED, null included, lands here; the row takes
                // no clicks and is drawn at half opacity.
                view.isEnabled = false
                view.findViewById<AppCompatRadioButton>(ResourceIds.voucherRadio).isClickable = false
                view.findViewById<AppCompatRadioButton>(ResourceIds.voucherRadio).isEnabled = false
                view.findViewById<AppCompatRadioButton>(ResourceIds.voucherRadio).alpha = 0.5f
                // The emptied listener keeps a listener left from an earlier binding of this
                // holder from firing performClick. The radio still shows whether this promotion is
                // in the selection.
                view.findViewById<AppCompatRadioButton>(ResourceIds.voucherRadio).setOnCheckedChangeListener { _, _ -> }
                view.findViewById<AppCompatRadioButton>(ResourceIds.voucherRadio).isChecked =
                    selectedPromotions?.any { it.id == promotion.id }?:false
                view.findViewById<AppCompatTextView>(ResourceIds.voucherTitle).alpha = 0.5f
                view.findViewById<AppCompatImageView>(ResourceIds.voucherIcon).alpha = 0.5f
                view.findViewById<AppCompatTextView>(ResourceIds.voucherDescription).alpha = 0.5f
                view.findViewById<LinearLayoutCompat>(ResourceIds.voucherDescriptionLayout).alpha = 0.5f
                view.findViewById<AppCompatTextView>(ResourceIds.voucherValidity).alpha = 0.5f
            }
        }

        // Highlight the card of a selected promotion
        val card = view.findViewById<MaterialCardView>(ResourceIds.voucherCard)
        // Applies to disabled rows too, so a selected promotion that is not ENABLED still shows as
        // picked.
        if (selectedPromotions?.any { promotion.id == it.id } == true) {
            card.strokeColor = card.getThemeColor(R.attr.vtmnContentColorAction)
            card.setCardBackgroundColor(card.getThemeColor(R.attr.vtmnBackgroundColorBrandSecondary))
        } else {
            card.strokeColor = card.getThemeColor(R.attr.vtmnBorderColorPrimary)
            card.setCardBackgroundColor(card.getThemeColor(R.attr.vtmnBackgroundColorPrimary))
        }

        // Voucher description
        if (!promotion.description.isNullOrEmpty()) {
            view.findViewById<LinearLayoutCompat>(ResourceIds.voucherDescriptionLayout).visibility = View.VISIBLE
            view.findViewById<AppCompatTextView>(ResourceIds.voucherDescription).text =
                promotion.description.toLowerCaseLocale().capitalizeFirst()
            view.findViewById<AppCompatTextView>(ResourceIds.voucherDescription).visibility = View.VISIBLE
        } else {
            view.findViewById<AppCompatTextView>(ResourceIds.voucherDescription).visibility = View.GONE
        }

        // The validity line needs both dates; the start date picks the text colour and both dates
        // fill the text.
        if (!promotion.endDate.isNullOrEmpty() && !promotion.startDate.isNullOrEmpty()) {
            // Parse the start date, falling back to the plain ISO pattern
            val endDate = try {
                // Any exception in the first parse, not only a format mismatch, leads to the
                // retry.
                promotion.startDate?.let { DateFormatter.parseUtc(it, DateFormatter.getIsoDateTimeFormat()) }!!
            } catch (e: Exception) {
                // If this fallback also throws or returns null, the exception leaves
                // onBindViewHolder.
                promotion.startDate?.let { DateFormatter.parseUtc(it, "yyyy-MM-dd'T'HH:mm:ss") }!!
            }
            // Compared with the device clock at bind time, so the colour changes only when the row
            // is rebound.
            val currentDate = Date()

            // Start date still in the future
            if (endDate.after(currentDate)) {
                // A start date later than now gets the active colour; a start equal to or before
                // now takes the tertiary branch below.
                view.findViewById<AppCompatTextView>(ResourceIds.voucherValidity).visibility = View.VISIBLE

                val dateFormatter = try {
                    DateFormatter.formatUtc(endDate, "dd MMM yyyy")
                } catch (e: Exception) {
                    DateFormatter.formatUtc(endDate, "dd MMM yyyy")
                }

                // The end date is parsed only with the plain pattern; if that returns null, the
                // label gets null as its second argument and String.format shows the text null.
                val endDate = try {
                    DateFormatter.parseUtc(promotion.endDate, "yyyy-MM-dd'T'HH:mm:ss")?.let {
                        DateFormatter.formatUtc(
                            it,
                            "dd MMM yyyy"
                        )
                    }
                } catch (e: Exception) {
                    DateFormatter.parseUtc(promotion.endDate, "yyyy-MM-dd'T'HH:mm:ss")?.let {
                        DateFormatter.formatUtc(
                            it,
                            "dd MMM yyyy"
                        )
                    }
                }

                // The label receives the formatted start date first and the end date second, both
                // as dd MMM yyyy.
                view.findViewById<AppCompatTextView>(ResourceIds.voucherValidity).text =
                    view.context.getString(R.string.app_valid_from_till_label, dateFormatter,endDate)

                view.findViewById<AppCompatTextView>(ResourceIds.voucherValidity).setTextColor(
                    view.findViewById<AppCompatTextView>(ResourceIds.voucherValidity).getThemeColor(R.attr.vtmnContentColorActive)
                )
            } else {
                view.findViewById<AppCompatTextView>(ResourceIds.voucherValidity).visibility = View.VISIBLE

                val dateFormatter = try {
                    DateFormatter.formatUtc(endDate, "dd MMM yyyy")
                } catch (e: Exception) {
                    DateFormatter.formatUtc(endDate, "dd MMM yyyy")
                }

                val endDate = try {
                    DateFormatter.parseUtc(promotion.endDate, "yyyy-MM-dd'T'HH:mm:ss")?.let {
                        DateFormatter.formatUtc(
                            it,
                            "dd MMM yyyy"
                        )
                    }
                } catch (e: Exception) {
                    DateFormatter.parseUtc(promotion.endDate, "yyyy-MM-dd'T'HH:mm:ss")?.let {
                        DateFormatter.formatUtc(
                            it,
                            "dd MMM yyyy"
                        )
                    }
                }

                view.findViewById<AppCompatTextView>(ResourceIds.voucherValidity).text =
                    view.context.getString(R.string.app_valid_from_till_label, dateFormatter,endDate)

                view.findViewById<AppCompatTextView>(ResourceIds.voucherValidity).setTextColor(
                    view.findViewById<AppCompatTextView>(ResourceIds.voucherValidity).getThemeColor(R.attr.vtmnContentColorTertiary)
                )
            }
        } else {
            // Hide date if endDate or startDate is empty or null
            view.findViewById<AppCompatTextView>(ResourceIds.voucherValidity).visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoucherViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_voucher, parent, false)
        return VoucherViewHolder(view)
    }

    /**
     * Replaces the rows and redraws all of them. The selection is kept, so picks whose ids are
     * missing from the new list stay selected without showing.
     */
    fun setPromotions(list: List<NewPromotionItem>) {
        promotions = list
        notifyDataSetChanged()
    }

    fun getPromotions() = promotions

    /**
     * Returns the live list, so later taps change what holders of this reference see.
     */
    fun getSelectedPromotions() = selectedPromotions

    /**
     * Does not refresh the rows; notify the adapter or call setPromotions so radios and cards show
     * the new selection. Null turns off toggling.
     */
    fun setSelectedPromotions(list: MutableList<NewPromotionItem>?) {
        selectedPromotions = list
    }

    override fun getItemCount(): Int = if (promotions.isNotEmpty()) promotions.size else 0

    class VoucherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // Side padding on every item, extra top spacing on the first and bottom spacing on the last
    class VoucherItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Example with three rows: row 0 gets 4dp on top, row 2 gets 4dp at the bottom and row 1
         * only the 22dp sides. A single row gets both. A view with no adapter position reports -1
         * and gets no top spacing.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            val left = view.dpToPx(22)
            val top = view.dpToPx(if (position == 0) 4 else 0)
            val right = view.dpToPx(22)
            val isLastRecord = parent.adapter?.let { position == it.itemCount - 1 } ?: false
            outRect.set(left, top, right, view.dpToPx(if (isLastRecord) 4 else 0))
        }
    }
}
