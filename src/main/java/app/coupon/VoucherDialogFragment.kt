/*
 * A bottom sheet that lists promotions fetched through the presenter, lets the user pick some or
 * type a code, and sends the resulting coupon changes to the cart. The presenter's cartResponse
 * supplies the profile, price, channel and the coupons already on the cart. onPromotionsLoaded
 * turns the applied coupons into a baseline (appliedPromotions), and lastAdapterItems follows the
 * adapter's live selection. Comparing the two lists decides whether the confirm button is enabled
 * and whether confirming diffs and syncs coupons or goes through the add button. Presenter
 * callbacks mark promotions as passed or failed, drop failed codes, resync or close the sheet, and
 * a close after onDone reports "true" to the listener.
 */
package app.coupon

import base.BaseBottomSheetDialogFragment
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.JsonObject
import app.util.DateFormatter
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewPromotionItem
import sg.torrodex.app.common.data.dto.NewPromotionItemConditionsSkus
import sg.torrodex.app.common.data.dto.NewPromotionRequest
import sg.torrodex.app.common.data.dto.NewPromotionRequestSearchCriteria
import sg.torrodex.app.common.data.dto.NewPromotionRequestSearchCriteriaCustomers
import app.ui.promotion.VoucherAdapter
import logging.Logger

class VoucherDialogFragment(private val refreshDataAfterAddedCouponListener : (String) -> Unit = {}) : BaseBottomSheetDialogFragment<CouponPresenter>(), CouponView{

    // Set in onAttach only when the attaching context implements Host.
    private var host: Host? = null
    // Assigned in onViewCreated, so every method that touches the adapter must run after the view
    // exists.
    private lateinit var voucherAdapter: VoucherAdapter
    // The adapter's current selection. The adapter callback replaces it, onPromotionsLoaded resets
    // it, and onCouponResult removes a failed code from it.
    private var lastAdapterItems : MutableList<NewPromotionItem>? = mutableListOf()
    // Promotions already applied on the cart, rebuilt in onPromotionsLoaded. It is the baseline
    // that syncCoupons and the button logic compare the selection against.
    private var appliedPromotions : MutableList<NewPromotionItem>? = mutableListOf()
    // Cart coupon ids to remove, refilled on each syncCoupons run.
    private val couponIds = ArrayList<String>()
    // Promotion codes to add, refilled on each syncCoupons run.
    private val couponCodes = ArrayList<String>()
    // Becomes true only in onDone, and dismiss reads it to decide whether to notify the listener.
    private var couponApplied: Boolean? = false

    interface Host

    companion object {
        fun create(refreshDataAfterAddedCouponListener : (String) -> Unit): VoucherDialogFragment = VoucherDialogFragment(refreshDataAfterAddedCouponListener)
    }

    // The close button, onDone and the restart path in onCreate all close through here. The
    // listener therefore gets "true" only after the presenter has reported completion.
    override fun dismiss()
    {
        if(couponApplied!=null && couponApplied!!)
            refreshDataAfterAddedCouponListener.invoke("true")
        super.dismiss()
    }


    // Presenter hook that re-runs only the empty-state check.
    override fun updateViews() {
        updateEmptyState()
    }

    // With no items, the empty layout shows and the code row becomes INVISIBLE, which keeps its
    // space. The confirm button's visibility is left as it was.
    private fun updateEmptyState() {
        if (voucherAdapter.itemCount > 0) {
            requireView().findViewById<LinearLayoutCompat>(R.id.emptyVoucherLayout).visibility =
                View.GONE
            requireView().findViewById<LinearLayoutCompat>(R.id.llApplyCode).visibility =
                View.VISIBLE
            requireView().findViewById<Button>(R.id.appliedCoupon).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayoutCompat>(R.id.emptyVoucherLayout).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayoutCompat>(R.id.llApplyCode).visibility =
                View.INVISIBLE
        }
    }

    // Builds the validation payload for one promotion and hands it to the presenter, whose answer
    // returns through onCouponResult under the same code. Quantity is the sum of cart quantities
    // for items whose optionId equals a condition SKU. For example, SKUs A and B with A×2 and B×3
    // in the cart give 5. With no SKU conditions it stays 0.
    private fun validatePromotion(eachItem: NewPromotionItem) {
        var totalQuantityOfItems: Int? = 0
        val criteria = eachItem.conditions
        if (!criteria?.skus.isNullOrEmpty()) {
            criteria?.skus?.forEach { sku: NewPromotionItemConditionsSkus ->
                presenter?.cartResponse?.items?.find { it.optionId == sku.skuCode }?.quantity?.let {
                    totalQuantityOfItems = totalQuantityOfItems?.plus(it)
                }

            }
        }
        val json = JsonObject()
        json.addProperty("code", eachItem.code)
        json.addProperty("requested_date", DateFormatter.formatNowPlusHours())
        json.addProperty(
            "customer_id",
            presenter?.cartResponse?.profile?.profileId
        )
        json.addProperty("cart_value", presenter?.cartResponse?.priceInfo?.amount)
        val channel = JsonObject()
        channel.addProperty(
            "type_code",
            presenter?.cartResponse?.pricingContext?.channel
        )
        channel.addProperty(
            "reference",
            presenter?.cartResponse?.pricingContext?.reference
        )
        json.add("channel", channel)
        json.addProperty("quantity", totalQuantityOfItems)
        // A null code is sent as "".
        presenter?.submitCoupon(json, eachItem.code ?: "")
    }

    // The button is enabled when the selection differs from the baseline or the input has text.
    // The lists are compared as ordered toString lists, so [A,B] against [B,A] counts as changed.
    // A null baseline counts as unchanged.
    private fun updateApplyButtonState() {
        val changed = appliedPromotions?.let { applied ->
            applied.map { it.toString() } != lastAdapterItems?.map { it.toString() }
        } ?: false
        val button = requireView().findViewById<Button>(R.id.appliedCoupon)
        if (!changed && requireView().findViewById<TextInputEditText>(R.id.coupon_select_input).text.toString().isEmpty()) {
            button.alpha = 0.5f
            button.isEnabled = false
        } else {
            button.alpha = 1.0F
            button.isEnabled = true
        }
    }

    // Applied cart coupons are matched to promotions by comparing coupon name and promotion code
    // case-insensitively. If the cart has no coupons, the selection and lastAdapterItems are left
    // as they were.
    override fun onPromotionsLoaded(list: MutableList<NewPromotionItem>) {
        voucherAdapter.setPromotions(list)
        if (presenter?.cartResponse != null) {
            appliedPromotions?.clear()
            presenter?.cartResponse?.coupons?.let { couponList ->
                if (couponList.isNotEmpty()) {
                    val couponCode = couponList.filter { it.applied == true }
                    couponCode.forEach { couponDto ->
                        voucherAdapter.getPromotions().find { it.code?.lowercase() == couponDto.name?.lowercase() }
                            ?.let {
                                appliedPromotions?.add(it)
                            }
                    }
                    // toMutableList hands the adapter its own list, so later removals from the
                    // selection don't change the baseline.
                    voucherAdapter.setSelectedPromotions(appliedPromotions?.toMutableList())

                    // Starts the live selection equal to the baseline, so the confirm button
                    // starts out unchanged.
                    lastAdapterItems = voucherAdapter.getSelectedPromotions()
                    voucherAdapter.notifyDataSetChanged()
                }
            }
        }
        updateEmptyState()
        updateWarningVisibility()
    }

    override fun onDone() {
        couponApplied = true
        dismiss()
    }

    // Matching here is exact and case-sensitive, unlike the matching in onPromotionsLoaded.
    // Success only sets the status to ENABLED. Failure sets DISABLED and removes the code from
    // both the adapter selection and lastAdapterItems. Nothing happens while the adapter has no
    // promotions.
    override fun onCouponResult(couponCode: String, successful: Boolean) {
        if ((voucherAdapter.getPromotions().isNotEmpty())) {
            voucherAdapter.getPromotions().find { it.code == couponCode }?.let { item ->
                if (successful) {
                    item.status = "ENABLED"
                } else {
                    item.status = "DISABLED"
                }
            }
            voucherAdapter.getSelectedPromotions()?.let { selectedItems ->
                selectedItems.find { it.code == couponCode }?.let { item ->
                    if (!successful) {
                        selectedItems.remove(item)
                    }
                }
            }
            lastAdapterItems?.let { lastItems ->
                lastItems.find { it.code == couponCode }?.let { item ->
                    if (!successful) {
                        lastItems.remove(item)
                    }
                }
            }
            voucherAdapter.notifyDataSetChanged()
            // A removal can make the selection equal to the baseline again, so the button state is
            // recomputed.
            updateApplyButtonState()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Host) {
            host = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system rebuilds it after a restart without the callback it was made with, so it
        // closes.
        if (savedInstanceState != null) dismiss()
    }

    // The presenter is attached each time a view is inflated, before onViewCreated asks it to
    // fetch promotions.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_voucher, container, false)
        presenter?.attach()
        return view
    }

    // Makes the sheet fill the window with a fully transparent window background (color 0), so
    // only the layout's own drawing shows.
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            window.setBackgroundDrawable(ColorDrawable(0))
        }
    }

    // The first adapter callback receives the new selection, and the second asks for one promotion
    // to be validated.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        voucherAdapter =
            VoucherAdapter(
                {
                    lastAdapterItems = it?.toMutableList()
                    updateApplyButtonState()
                    updateWarningVisibility()
                },
                {
                    validatePromotion( it)
                })
        requireView().findViewById<RecyclerView>(R.id.voucherRecyclerView).apply {
            adapter = voucherAdapter
            // The decoration is added only when none is present, so spacing does not stack on a
            // RecyclerView that already has one.
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    VoucherAdapter.VoucherItemDecoration()
                )
            }
        }
        // Asks for promotions that are ENABLED, valid at the time from formatNowPlusHours and
        // targeted at SPECIFIC customers, with no pagination.
        presenter?.let { safePresenter ->
            safePresenter.fetchPromotions(NewPromotionRequest().apply {
                searchCriteria = NewPromotionRequestSearchCriteria().apply {
                    validOn = DateFormatter.formatNowPlusHours()
                    status = "ENABLED"
                    customers = NewPromotionRequestSearchCriteriaCustomers().apply {
                        type = "SPECIFIC"
                    }
                }
                pagination = null
            })
        }
        requireView().findViewById<Button>(R.id.btnAddCoupon).setOnClickListener { onApplyClicked(it) }
        requireView().findViewById<Button>(R.id.appliedCoupon).setOnClickListener { onConfirmClicked(it) }
        requireView().findViewById<AppCompatImageView>(R.id.llClose).setOnClickListener { onCloseClicked(it) }
        // Each edit re-checks the button, because typed text alone is enough to enable it.
        requireView().findViewById<TextInputEditText>(R.id.coupon_select_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                updateApplyButtonState()
            }
        })
        // Runs while lastAdapterItems is still empty, so the warning starts hidden.
        updateWarningVisibility()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun showLoading(active: Boolean) {
        requireView().findViewById<LottieAnimationView>(R.id.loadingScreen).visibility =
            if (active) View.VISIBLE else View.GONE
    }


    // Blank input does nothing. equals is true when the selection matches the baseline, and it is
    // passed to the presenter with the code. Quantity is fixed at 1 here, unlike the SKU sum in
    // validatePromotion.
    private fun onApplyClicked(view: View) {
        if(requireView().findViewById<TextInputEditText>(R.id.coupon_select_input).text.toString().isNotEmpty())
        {
            val couponCode = requireView().findViewById<TextInputEditText>(R.id.coupon_select_input).text.toString()
            val equals = appliedPromotions?.let { applied ->
                applied.map { it.toString() } == lastAdapterItems?.map { it.toString() }
            } ?: false
            presenter?.let { safePresenter ->
                val json = JsonObject()
                json.addProperty("code", couponCode)
                json.addProperty("requested_date", DateFormatter.formatNowPlusHours())
                json.addProperty("customer_id",
                    presenter?.cartResponse?.profile?.profileId)
                json.addProperty("cart_value",  presenter?.cartResponse?.priceInfo?.amount)
                val channel = JsonObject()
                channel.addProperty("type_code",  presenter?.cartResponse?.pricingContext?.channel)
                channel.addProperty("reference",  presenter?.cartResponse?.pricingContext?.reference)
                json.add("channel", channel)
                json.addProperty("quantity", 1)
                safePresenter.applyCoupon(json, couponCode, equals)
            }
        }
    }

    private fun onConfirmClicked(view: View) {
        submitCode()
    }

    // With a baseline, promotions are diffed by id. Removed ones are mapped to cart coupon ids
    // through a case-insensitive name match, and new ones contribute their codes. For example,
    // baseline {A,B} and selection {B,C} give replaceCoupons([id of A], [C]). If no removed item
    // matches a cart coupon, only addCoupons runs. With no baseline, every selected code is added.
    private fun syncCoupons() {
        if (!appliedPromotions.isNullOrEmpty()) {
            Logger.instance.log("TAG:-EX->${appliedPromotions?.map { it.toString() }}")
            Logger.instance.log("TAG:-CR->${lastAdapterItems?.map { it.toString() }}")
            couponIds.clear()
            couponCodes.clear()
            val removedItems = appliedPromotions?.filter { existingItem ->
                lastAdapterItems?.find { it.id == existingItem.id } == null
            }
            if (!removedItems.isNullOrEmpty()) {
                Logger.instance.log("TAG:-RM->${removedItems.map { it.id }}")
                removedItems.forEach { existingItem ->
                    presenter?.cartResponse?.coupons?.find { it.name?.lowercase() == existingItem.code?.lowercase() }?.couponId?.let {
                        couponIds.add(it)
                    }
                }
                Logger.instance.log("TAG:-RM-COUPONS_CRT_IDS->$couponIds")
            }
            val newItems = lastAdapterItems?.filter { candidateItem ->
                appliedPromotions?.find { existingItem -> existingItem.id == candidateItem.id } == null
            }
            if (!newItems.isNullOrEmpty()) {
                couponCodes.addAll(newItems.map { it.code ?: "" })
                Logger.instance.log("TAG:-NW->${couponCodes}")
            }
            if (couponIds.isNotEmpty()) {
                // Null rather than an empty list is passed when there is nothing to add.
                presenter?.replaceCoupons(couponIds, if (couponCodes.isNotEmpty()) couponCodes else null)
            }
            if (couponIds.isEmpty() && couponCodes.isNotEmpty()) {
                presenter?.addCoupons(couponCodes)
            }
        } else {
            couponCodes.clear()
            lastAdapterItems?.let { items -> couponCodes.addAll(items.map { it.code ?: "" }) }
            if (couponCodes.isNotEmpty()) {
                presenter?.addCoupons(couponCodes)
            }
        }
    }

    // Clears any earlier input error first. The sync path runs only when the selection changed and
    // the input is empty. Every other case goes through the add button's click handler.
    private fun submitCode() {
        requireView().findViewById<TextInputEditText>(R.id.coupon_select_input).error = null

        val changed = appliedPromotions?.let { applied ->
            applied.map { it.toString() } != lastAdapterItems?.map { it.toString() }
        } ?: false
        if (changed && requireView().findViewById<TextInputEditText>(R.id.coupon_select_input).text.toString().isEmpty()) {
            syncCoupons()
        } else {
            val stillChanged = appliedPromotions?.let { applied ->
                applied.map { it.toString() } != lastAdapterItems?.map { it.toString() }
            } ?: false
            // Both paths submit the typed code through the add button
            if (stillChanged && requireView().findViewById<TextInputEditText>(R.id.coupon_select_input).text.toString().isNotEmpty()) {
                requireView().findViewById<Button>(R.id.btnAddCoupon).performClick()
            } else {
                requireView().findViewById<Button>(R.id.btnAddCoupon).performClick()
            }
        }
    }

    // Presenter hook that re-runs the diff against the current baseline and selection.
    override fun refreshCoupons() {
        syncCoupons()
    }

    // Returns early when lastAdapterItems is null.
    private fun updateWarningVisibility() {
        val items = lastAdapterItems ?: return
        // Warn when a promotion has exactly one use left
        val show = items.any { item ->
            val limit = item.limitUsage
            val usage = item.usageCounter
            // Example: limit 5 and usage 4 show the warning, limit 5 and usage 3 do not, and a
            // null in either field skips the item.
            limit != null && usage != null && (limit - usage == 1)
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvWarning).visibility =
            if (show) View.VISIBLE else View.GONE
    }
}
