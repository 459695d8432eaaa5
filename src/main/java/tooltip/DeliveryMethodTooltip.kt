/*
 * Shows an anchored popup that lists which delivery methods are on offer, with an arrow pointing
 * at the tapped view. The Context constructor inflates the content layout and creates one
 * PopupWindow that is reused on every show. showAtAnchor configures the window, sizes it from
 * mainLayout or dimension fallbacks, derives x and y from the anchor's screen rectangle, and picks
 * the top or bottom arrow. It then shows the popup and fills the rows through
 * updateDeliveryOptions, which calls bindTexts for each row. The no-argument constructor leaves
 * every field null, so showAtAnchor needs an instance built with a Context.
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
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.order.delivery.DeliveryType
import com.google.android.material.button.MaterialButton
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainerDelivery
import sg.torrodex.app.home.HomeActivity
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity
import logging.Logger

class DeliveryMethodTooltip {

    private var context: Context? = null
    private var popupWindow: PopupWindow? = null
    private var inflater: LayoutInflater? = null
    private var contentView: View? = null
    /**
     * Taken from HomeActivity.fulfillerData or PurchaseFlowActivity.fulfillerData only when the
     * Context is one of those activities; for any other Context it stays null.
     */
    private var fulfillerData: FulfillerRemoteData? = null

    private val maxWidth = 100

    constructor() {}

    /**
     * Inflates with a null parent, so the content tree gets no layout params until the PopupWindow
     * hosts it; the same tree is kept across shows, so visibility and margins set on one show
     * carry into the next.
     */
    constructor(ctx: Context) {
        context = ctx
        popupWindow = PopupWindow(ctx)
        inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater!!.inflate(R.layout.custom_delivery_method_tooltip_layout, null)
        if (ctx is HomeActivity) {
            fulfillerData = HomeActivity.fulfillerData
        } else if (ctx is PurchaseFlowActivity) {
            fulfillerData = PurchaseFlowActivity.fulfillerData
        }

    }

    /**
     * Picks string resources by fulfilment type value: STORE_DELIVERY and STORE_PICKUP share the
     * click and collect texts, and any other value leaves both views untouched. buildString
     * appends the result of getString, so a null context yields the text "null" rather than
     * clearing the view.
     */
    private fun bindTexts(
        value: String,
        title: AppCompatTextView?,
        subTitle: AppCompatTextView?,
    ) {
        when {
            value == DeliveryType.USER_DELIVERY.value -> {
                title?.text = buildString { append(context?.getString(R.string.app_home_delivery_label)) }
                subTitle?.text =
                    buildString { append(context?.getString(R.string.app_home_delivery_tooltip_content)) }
            }

            value == DeliveryType.STORE_DELIVERY.value || value == DeliveryType.STORE_PICKUP.value -> {
                title?.text =
                    buildString { append(context?.getString(R.string.app_click_collect_label)) }
                subTitle?.text = buildString { append(context?.getString(R.string.app_store_delivery_tooltip_content)) }
            }
        }
    }

    /**
     * Every row gets its texts, but visibility alone decides what is seen: home delivery needs an
     * offer whose fulfillmentType equals USER_DELIVERY, click and collect needs one accepted by
     * DeliveryType.isClickAndCollect, and the e-reservation row is always GONE.
     */
    private fun updateDeliveryOptions(deliveries: List<NewScenarioShippingOffersContainerDelivery>?) {
        val layoutUserDelivery = contentView?.findViewById<ConstraintLayout>(R.id.layoutUserDelivery)
        val layoutCC = contentView?.findViewById<ConstraintLayout>(R.id.layoutCC)
        val layoutEReservation =
            contentView?.findViewById<ConstraintLayout>(R.id.layoutEReservation)
        val tvDeliveryMethodTitle: TextView? = contentView?.findViewById<AppCompatTextView>(R.id.tvDeliveryMethodTitle)
        val tvHomeDeliveryTitle =
            contentView?.findViewById<AppCompatTextView>(R.id.tvHomeDeliveryTitle)
        val tvHomeDeliveryContent =
            contentView?.findViewById<AppCompatTextView>(R.id.tvHomeDeliveryData)
        val tvClickCollectTitle =
            contentView?.findViewById<AppCompatTextView>(R.id.tvClickCollect)
        val tvClickCollectContent =
            contentView?.findViewById<AppCompatTextView>(R.id.tvClickCollectData)
        val tvEcollectionButton = contentView?.findViewById<AppCompatTextView>(R.id.tvEcollectionName)
        val tvEcollectionIcon = contentView?.findViewById<AppCompatTextView>(R.id.iVEcollectionIconData)

        bindTexts(
            DeliveryType.USER_DELIVERY.value,
            tvHomeDeliveryTitle,
            tvHomeDeliveryContent
        )
        bindTexts(
            DeliveryType.STORE_DELIVERY.value,
            tvClickCollectTitle,
            tvClickCollectContent
        )

        // Comparing with true turns a null list into false, so a null or empty list hides this row
        // and the click and collect row below.
        layoutUserDelivery?.visibility = if (deliveries?.any {
                it.fulfillmentType == DeliveryType.USER_DELIVERY.value
            } == true) View.VISIBLE else View.GONE

        layoutCC?.visibility = if (deliveries?.any {
                DeliveryType.isClickAndCollect(it.fulfillmentType)
            } == true) View.VISIBLE else View.GONE

        layoutEReservation?.visibility = View.GONE

        tvDeliveryMethodTitle?.text =
            "${context?.resources?.getString(R.string.app_our_delivery_methods_label)}"
    }

    /**
     * The button listener passes this instance, so the popup closes itself.
     */
    private fun onGotItClicked(tp: DeliveryMethodTooltip, v: View?) {
        tp.dismiss()
    }

    /**
     * The order of steps matters: the window is configured, the size is resolved, x and y are
     * computed, the arrow side is chosen, and only after showAtLocation are the arrow margin and
     * the rows set.
     */
    fun showAtAnchor(
        anchor: View,
        status: Boolean,
        deliveries: List<NewScenarioShippingOffersContainerDelivery>?,
    ) {
        // With focusable set and a background drawable present, PopupWindow closes on an outside
        // tap or the back key.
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
        // anchorRect is in screen coordinates, the same space as the offsets passed to
        // showAtLocation with NO_GRAVITY.
        val anchorRect = Rect(
            location[0], location[1], location[0] + anchor.width,
            location[1] + anchor.height
        )
        contentView!!.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val arrowWidth = contentView!!.measuredHeight
        val arrowHeight = contentView!!.measuredWidth

        val mainLayout = contentView?.findViewById<LinearLayoutCompat>(R.id.mainLayout)

        // A view that has not been through a layout pass reports 0 by 0, which is the case before
        // the first show; the fallbacks below then supply the size used for positioning.
        var mainLayoutWidth = mainLayout!!.width
        var mainLayoutHeight = mainLayout.height
        Logger.tag("state").log("content View Width%s %s", mainLayoutWidth, mainLayoutHeight)

        if (mainLayoutWidth == 0) {
            mainLayoutWidth = context!!.resources.getDimension(R.dimen.margin_292).toInt()
        }

        if (mainLayoutHeight == 0) {
            // Home-delivery-only offers need a shorter tooltip
            val localHashMap: Map<Boolean, List<NewScenarioShippingOffersContainerDelivery>>? = deliveries?.groupBy {
                it.fulfillmentType == DeliveryType.USER_DELIVERY.value
            }
            // groupBy puts home-delivery offers under true and every other type under false; a key
            // with no offers is absent, so get returns null.
            val userDeliveryList: List<NewScenarioShippingOffersContainerDelivery>? = localHashMap?.get(true)
            val storeDeliveryList: List<NewScenarioShippingOffersContainerDelivery>? = localHashMap?.get(false)
            // Only a list with home delivery and nothing else takes margin_140; a mixed list, a
            // store-only list, an empty list or a null list (both keys null) takes margin_275.
            mainLayoutHeight = if (userDeliveryList != null && storeDeliveryList == null) {
                context!!.resources.getDimension(R.dimen.margin_140).toInt()
            } else {
                context!!.resources.getDimension(R.dimen.margin_275).toInt()
            }
        }

        // rightAlignedX is the x where the popup would start if its right edge lined up with the anchor's
        // right edge. With the anchor's right at 680 and a width of 292, rightAlignedX = 388.
        val rightAlignedX = anchorRect.right - mainLayoutWidth
        // Half of a centred popup's left edge. An anchor centre of 100 with a width of 292 gives
        // (100 - 146) / 2 = -23, since integer division truncates toward zero.
        val ivTopMarginLeft = (anchorRect.centerX() - (mainLayoutWidth / 2)) / 2
        // anchorCenterY is the anchor's vertical centre. Integer division rounds down, so a height of 45
        // gives bottom - 22.
        val anchorCenterY = anchorRect.bottom - (anchorRect.height() / 2)
        val margin54Px = context!!.resources.getDimension(R.dimen.margin_54).toInt()
        // A positive rightAlignedX means the popup fits left of the anchor's right edge, so that edge drives
        // x. Otherwise the halved centred offset is used.
        val popupX: Int = if (rightAlignedX > 0) {
            // Right-aligned case: with rightAlignedX 388 and, say, margin_54 at 54 px and margin_3
            // at 3 px, popupX = 54 + 388 - 3 = 439.
            margin54Px + rightAlignedX - context!!.resources.getDimension(R.dimen.margin_3).toInt()
        } else {
            ivTopMarginLeft + context!!.resources.getDimension(R.dimen.margin_8).toInt()
        }

        Logger.tag("state").log("anchor_rect.centerX()%s", anchorRect.centerX())
        Logger.tag("state").log("contentViewWidth%s", mainLayoutWidth)

        val ivTop = contentView?.findViewById<ImageView>(R.id.ivTop)
        val ivBottom = contentView?.findViewById<ImageView>(R.id.ivBottom)
        val btnGotIt = contentView?.findViewById<MaterialButton>(R.id.btnGotIt)

        // The listener is set again on every show and replaces the earlier one.
        btnGotIt?.setOnClickListener { v: View? ->
            this@DeliveryMethodTooltip.onGotItClicked(
                this@DeliveryMethodTooltip,
                v
            )
        }
        val windowHeight = context?.resources?.displayMetrics?.heightPixels
        val displayMetrics = context?.resources?.displayMetrics
        // Space from the anchor's centre to the bottom of the display. With 2000 px of height and
        // anchorCenterY 1800 it is 200, which is not above a height of 275, so the popup goes
        // above. A null context leaves this null and keeps the popup below.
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
            // Below the anchor, y is the anchor's centre plus margin_12, so the top arrow starts
            // just under the anchor's middle.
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
            // The arrow's left margin is the anchor's left edge measured from the popup's x. An
            // anchor left of 600 with popupX = 420 gives 180 plus margin_2.
            val ivTopMarginLeft = anchorRect.left - popupX
            paramImageView.setMargins(
                ivTopMarginLeft + context!!.resources.getDimension(R.dimen.margin_2).toInt(),
                0,
                0,
                0
            )
            ivTop?.layoutParams = paramImageView

            // The rows change only after placement, so the height used for y came from the
            // fallback or the previous layout, not from the rows shown now.
            updateDeliveryOptions(deliveries)
        } else if (context != null) {
            // Above the anchor, y subtracts the full height and margin_8 from the centre. With
            // anchorCenterY 1800, height 275 and margin_8 at 8 px, y = 1800 - 275 - 8 = 1517.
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
            // Same rule as the top arrow: the anchor's left edge measured from popupX, plus
            // margin_2, sets the bottom arrow's left margin.
            val ivTopMarginLeft = anchorRect.left - popupX
            paramImageView.setMargins(
                ivTopMarginLeft + context!!.resources.getDimension(R.dimen.margin_2).toInt(),
                0,
                0,
                0
            )
            ivBottom?.layoutParams = paramImageView

            updateDeliveryOptions(deliveries)
        }
    }

    /**
     * Has no effect when there is no window or it is already hidden, so repeated calls and calls
     * before showAtAnchor change nothing.
     */
    fun dismiss() {
        if (popupWindow != null) {
            if (popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
            }
        }
    }

    /**
     * False for an instance built without a Context; otherwise it reports PopupWindow.isShowing.
     */
    val isShowing: Boolean
        get() = if (popupWindow != null) {
            popupWindow!!.isShowing
        } else false

}
