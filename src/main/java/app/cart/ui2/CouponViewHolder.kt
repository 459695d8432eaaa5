/*
 * Renders the cart's voucher row from a NewCartResponse, or hides the whole row when the response
 * is null. Tapping the label, the value text or any coupon chip leads to onScanAndPayClicked, and
 * the info icon forwards its view to onItemClicked. The chip group is rebuilt on every bind with
 * one closable chip per applied coupon, and closing a chip reports that coupon through
 * onCouponRemoved.
 */
package app.cart.ui2

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.cart.ui.OneCartListener
import app.ui.binding.OneCartVoucherBinding
import app.util.getThemeColor
import app.util.hide
import app.util.inflaterFromView
import app.util.show
import com.google.android.material.chip.Chip
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartCoupon
import sg.torrodex.app.common.data.dto.NewCartResponse

class CouponViewHolder(private val binding: OneCartVoucherBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(onAdapterOneCartListener: OneCartListener, cartResponse: NewCartResponse?) {
        if (cartResponse != null) {
            binding.root.show()

            // The label forwards its tap to the value view, so both share one click path.
            binding.labelOneCartVoucher.setOnClickListener {
                binding.valueOneCartVoucher.performClick()
            }

            val couponList = cartResponse.coupons
            // A null coupon list counts as empty here, so the info icon is shown only when at
            // least one coupon exists.
            binding.ivVoucherInfo.visibility = if (couponList?.isNotEmpty() == true) View.VISIBLE else View.GONE
            binding.ivVoucherInfo.setOnClickListener {
                onAdapterOneCartListener.onItemClicked(it)
            }

            // A coupon counts as applied only when applied is exactly true; null counts as not
            // applied. For example, with coupons [A applied=false, B applied=true], the text is
            // blank because B appears as a chip, and with [A applied=null] the select-voucher
            // prompt shows.
            binding.valueOneCartVoucher.text = if (couponList?.any { it.applied==true } == true) {
                ""
            } else {
                binding.valueOneCartVoucher.context.getString(R.string.app_select_voucher_label)
            }
            // The arrow is placed in the relative end slot, so it follows layout direction instead
            // of always sitting on the right.
            binding.valueOneCartVoucher.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null,
                ContextCompat.getDrawable(binding.valueOneCartVoucher.context, R.drawable.ic_right_arrow_black_small),
                null
            )
            binding.valueOneCartVoucher.setTextColor(getThemeColor(binding.valueOneCartVoucher, R.attr.vtmnContentColorTertiary))
            binding.valueOneCartVoucher.background = null
            binding.valueOneCartVoucher.setOnClickListener {
                onAdapterOneCartListener.onScanAndPayClicked()
            }

            with (binding.valueOneCartVoucherGroup) {
                // Holders are recycled, so old chips must be cleared first; without this, chips
                // from an earlier cart would pile up with the new ones.
                removeAllViews()
                if (couponList?.isNotEmpty() == true && couponList.any { it.applied==true }) {
                    isVisible = true

                    // One chip is added per applied coupon, so three coupons with two applied give
                    // two chips in list order.
                    for (coupon in couponList.filter { it.applied==true }) {
                        val chip = Chip(context)
                        chip.text = coupon.name
                        chip.isCloseIconVisible = true
                        chip.chipCornerRadius = 0f
                        chip.chipBackgroundColor = ColorStateList.valueOf(chip.getThemeColor(R.attr.vtmnBackgroundColorBrandSecondary))
                        chip.closeIcon = ContextCompat.getDrawable(chip.context, R.drawable.ic_close_small)
                        chip.chipStrokeColor = ColorStateList.valueOf(chip.getThemeColor(R.attr.vtmnBorderColorActive))
                        chip.chipStrokeWidth = 2f
                        chip.elevation = 0f
                        // This turns off the extra padding Chip adds to reach a minimum touch
                        // size, so the chip is drawn at its own size.
                        chip.setEnsureMinTouchTargetSize(false)
                        chip.setOnCloseIconClickListener {
                            // Each chip captures its own loop coupon, so closing a chip reports
                            // that coupon and not the last one.
                            onAdapterOneCartListener.onCouponRemoved(coupon)
                        }
                        chip.setOnClickListener {
                            onAdapterOneCartListener.onScanAndPayClicked()
                        }
                        chip.setTextAppearance(R.style.TextAppearanceChipGroup)
                        addView(chip)
                    }
                } else {
                    isVisible = false
                }
            }
        } else {
            binding.root.hide()
        }
    }

    companion object Creator {
        fun create(parent: ViewGroup): CouponViewHolder {
            val binding = OneCartVoucherBinding.inflate(parent.inflaterFromView(), parent, false)
            return CouponViewHolder(binding)
        }
    }
}
