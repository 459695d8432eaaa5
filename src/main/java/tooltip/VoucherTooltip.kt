/*
 * Shows a fixed voucher explanation in a reusable PopupWindow with an arrow pointing at an anchor
 * view. The Context constructor inflates custom_voucher_tooltip_layout and creates the window
 * once. showAtAnchor then sizes the popup from mainLayout or fixed dimension fallbacks and takes x
 * from the anchor's right edge or a clamped centred offset. It places the popup below or above
 * depending on the room left under the anchor and aligns the arrow with the anchor's left edge. No
 * click listener is set here, so dismiss or the window's outside-touch handling closes it.
 */
package tooltip

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.appcompat.widget.LinearLayoutCompat
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.home.HomeActivity
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity
import logging.Logger

class VoucherTooltip {
    private var context: Context? = null
    private var popupWindow: PopupWindow? = null
    private var inflater: LayoutInflater? = null
    private var contentView: View? = null
    private var fulfillerData: FulfillerRemoteData? = null

    private val maxWidth = 100

    constructor() {}

    /**
     * The inflated tree has a null parent and is kept for every later show, so arrow visibility
     * and margins set on one show remain for the next.
     */
    constructor(ctx: Context) {
        context = ctx
        popupWindow = PopupWindow(ctx)
        inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater!!.inflate(R.layout.custom_voucher_tooltip_layout, null)
        if (ctx is HomeActivity) {
            fulfillerData = HomeActivity.fulfillerData
        } else if (ctx is PurchaseFlowActivity) {
            fulfillerData = PurchaseFlowActivity.fulfillerData
        }

    }

    /**
     * Needs an instance built with a Context; window setup, size fallback, x and y, arrow side and
     * arrow margin run in that order.
     */
    fun showAtAnchor(anchor: View) {
        if (popupWindow != null) {
            popupWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.isTouchable = true
            popupWindow!!.isFocusable = true
            val popupBackground = BitmapDrawable()
            popupWindow!!.setBackgroundDrawable(popupBackground)
            popupWindow!!.contentView = contentView
        }
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val anchorRect = Rect(
            location[0], location[1], location[0] + anchor.width,
            location[1] + anchor.height
        )
        contentView!!.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val arrowWidth = contentView!!.measuredHeight
        val arrowHeight = contentView!!.measuredWidth

        val mainLayout = contentView?.findViewById<LinearLayoutCompat>(R.id.mainLayout)

        // Before the first layout pass these read 0, so margin_256 and margin_140 size the popup;
        // unlike the delivery-method tooltip, the height never depends on content.
        var mainLayoutWidth = mainLayout!!.width
        var mainLayoutHeight = mainLayout.height
        Logger.tag("state").log("content View Width%s %s", mainLayoutWidth, mainLayoutHeight)

        if (mainLayoutWidth == 0) {
            mainLayoutWidth = context!!.resources.getDimension(R.dimen.margin_256).toInt()
        }

        if (mainLayoutHeight == 0) {
            mainLayoutHeight = context!!.resources.getDimension(R.dimen.margin_140).toInt()
        }

        // With the anchor's right at 680 and a width of 256, rightAlignedX = 424, which is positive, so the
        // popup is placed from the anchor's right edge.
        val rightAlignedX = anchorRect.right - mainLayoutWidth
        // A var because the clamp below may replace it. An anchor centre of 100 with width 256
        // gives (100 - 128) / 2 = -14, which then becomes 50.
        var ivTopMarginLeft = (anchorRect.centerX() - (mainLayoutWidth / 2)) / 2
        val anchorCenterY = anchorRect.bottom - (anchorRect.height() / 2)
        val margin54Px = context!!.resources.getDimension(R.dimen.margin_54).toInt()
        Logger.tag("state")
            .log("content View Value%s %s", ivTopMarginLeft, anchorCenterY)
        // A negative half-centred offset, such as (200 - 256 / 2 ... ) below 0, is replaced by 50.
        // This keeps x non-negative when rightAlignedX is not positive.
        if (ivTopMarginLeft < 0) {
            ivTopMarginLeft = 50
        }
        val popupX: Int = if (rightAlignedX > 0) {
            // With rightAlignedX 424 and, say, margin_54 at 54 px and margin_3 at 3 px, popupX =
            // 54 + 424 - 3 = 475.
            margin54Px + rightAlignedX - context!!.resources.getDimension(R.dimen.margin_3).toInt()
        } else {
            ivTopMarginLeft + context!!.resources.getDimension(R.dimen.margin_8).toInt()
        }

        val ivTop = contentView?.findViewById<ImageView>(R.id.ivTop)
        val ivBottom = contentView?.findViewById<ImageView>(R.id.ivBottom)
        val windowHeight = context?.resources?.displayMetrics?.heightPixels
        val displayMetrics = context?.resources?.displayMetrics
        // Space from the anchor's centre to the bottom of the display. With 2000 px and
        // anchorCenterY 1900 it is 100, not above the 140 fallback height, so the bottom arrow and
        // the upper placement are used.
        val screenHeight = windowHeight?.minus(anchorCenterY)
        var isTopPopUpVisible = true

        // Show below the anchor when there is enough room, otherwise above it
        if (screenHeight != null) {
            if (screenHeight > mainLayoutHeight) {
                ivTop?.visibility = View.VISIBLE
                ivBottom?.visibility = View.GONE
            } else {
                ivBottom?.visibility = View.VISIBLE
                ivTop?.visibility = View.GONE
                isTopPopUpVisible = false
            }
        }

        if (isTopPopUpVisible) {
            // Below the anchor, y is its centre plus margin_12.
            popupWindow!!.showAtLocation(
                anchor,
                Gravity.NO_GRAVITY,
                popupX,
                anchorCenterY + context!!.resources.getDimension(R.dimen.margin_12).toInt()
            )

            val paramImageView = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            )
            // This local shadows the clamped value above. With the anchor's left at 500 and popupX
            // 475 the arrow margin is 25 plus margin_2.
            val ivTopMarginLeft = anchorRect.left - popupX
            paramImageView.setMargins(
                ivTopMarginLeft + context!!.resources.getDimension(R.dimen.margin_2).toInt(),
                0,
                0,
                0
            )
            ivTop?.layoutParams = paramImageView

        } else if (context != null) {
            // Above the anchor, y is the centre minus the height and margin_8, e.g. 1900 - 140 - 8
            // = 1752 when margin_8 is 8 px.
            popupWindow!!.showAtLocation(
                anchor,
                Gravity.NO_GRAVITY,
                popupX,
                anchorCenterY - mainLayoutHeight - context!!.resources.getDimension(R.dimen.margin_8).toInt()
            )

            val paramImageView = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            )
            val ivTopMarginLeft = anchorRect.left - popupX
            paramImageView.setMargins(
                ivTopMarginLeft + context!!.resources.getDimension(R.dimen.margin_2).toInt(),
                0,
                0,
                0
            )
            ivBottom?.layoutParams = paramImageView
        }
    }

    /**
     * Has no effect when there is no window or it is not showing.
     */
    fun dismiss() {
        if (popupWindow != null) {
            if (popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
            }
        }
    }

    /**
     * False when no window was created; otherwise it reports PopupWindow.isShowing.
     */
    val isShowing: Boolean
        get() = if (popupWindow != null) {
            popupWindow!!.isShowing
        } else false

}
