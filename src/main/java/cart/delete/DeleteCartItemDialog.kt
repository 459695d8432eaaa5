/*
 * Shows a full-screen confirmation dialog with a transparent background for removing one cart
 * item. The Factory puts the item and a bundle flag into the fragment arguments. onViewCreated
 * fills in the name, the styled price and the first image, and picks the description by the flag.
 * Delete hands the item to the callback given at construction, then closes the dialog through the
 * cancel-to-close click chain. The callback lives only in the instance and never in the arguments,
 * so onCreate dismisses any instance the system restores.
 */
package cart.delete

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import app.ids.MvpFragment
import sg.torrodex.app.R.id as ResourceIds
import app.shared.text.TextStyle
import app.cart.ui2.PriceSpans
import app.util.appendSquareImageParams
import app.util.setStyledText
import com.bumptech.glide.Glide
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem

class DeleteCartItemDialog(onDeleteItemConfirm: (cartProductItem: NewCartItem) ->  Unit = {}) : MvpFragment<DeleteCartItemPresenter>(), DeleteCartItemView{
    // Held only as a field, so an instance rebuilt by the system gets the default no-op lambda
    // instead of the real callback.
    private val deleteConfirmCallback: (cartProductItem: NewCartItem) -> Unit = onDeleteItemConfirm

    companion object Factory {
        /**
         * The keys "cart_id" and "IS_BUNDLE_PRODUCT_EDIT" must match the ones onViewCreated reads.
         * bundleOf accepts the item only if NewCartItem is Parcelable or Serializable.
         */
        fun newInstance(cartItem: NewCartItem, isBundleProduct: Boolean, onDeleteItemConfirm: (NewCartItem) -> Unit): DeleteCartItemDialog {
            val fragment = DeleteCartItemDialog(onDeleteItemConfirm)
            fragment.arguments = bundleOf("cart_id" to cartItem, "IS_BUNDLE_PRODUCT_EDIT" to isBundleProduct)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system rebuilds it after a restart without the callback it was made with, so it
        // closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_delete_cart, container, false)
        presenter?.attach()
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to fill the screen and clears its background, so only the
        // layout's own drawing shows. The null check skips this when no dialog window exists.
        if (dialog?.window != null) {
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            if (it.containsKey("cart_id")) {
                // The cast is unchecked, so any other type stored under this key throws
                // ClassCastException here.
                val cartId = it["cart_id"] as NewCartItem
                view.findViewById<AppCompatTextView>(ResourceIds.txvProductName).text = cartId.name

                val spans = buildPriceSpans(cartId)
                setStyledText(
                    spans,
                    view.findViewById<AppCompatTextView>(ResourceIds.txvPriceInfo)
                )
                // A null or empty image list loads null, so the placeholder shows.
                Glide.with(context ?: requireContext()).load(cartId.images?.firstOrNull()?.appendSquareImageParams())
                    .placeholder(R.drawable.ic_placeholder_scan)
                    .into(view.findViewById<AppCompatImageView>(ResourceIds.imgProduct))

                // Tapping Delete invokes the callback first, then clicks Cancel, which clicks
                // Close, which dismisses. A confirmed delete therefore also closes the dialog.
                view.findViewById<Button>(ResourceIds.btnDelete).setOnClickListener {
                    deleteConfirmCallback?.invoke(cartId)
                    view.findViewById<Button>(ResourceIds.btnCancel).performClick()
                }
            }
            // getBoolean defaults to false, so a missing or false flag shows the generic delete
            // text instead of the bundle wording.
            if (it.containsKey("IS_BUNDLE_PRODUCT_EDIT") && it.getBoolean("IS_BUNDLE_PRODUCT_EDIT", false)) {
                view.findViewById<AppCompatTextView>(ResourceIds.txvDescription).text =
                    resources.getString(R.string.label_bundle_delete_desc)
            } else {
                view.findViewById<AppCompatTextView>(ResourceIds.txvDescription).text =
                    resources.getString(R.string.app_delete_cart_item_label)
            }
        }


        view.findViewById<AppCompatImageView>(ResourceIds.imgClose).setOnClickListener {
            dismiss()
        }

        // Cancel delegates to Close, so both buttons share a single dismiss path.
        view.findViewById<Button>(ResourceIds.btnCancel).setOnClickListener {
            view.findViewById<AppCompatImageView>(ResourceIds.imgClose).performClick()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // PriceSpans builds the list from the product and uses these lambdas to style it. The current
    // price is 16 sp bold, the listing price is struck through in the inactive content colour, and
    // the sale percentage uses the negative content colour.
    private fun buildPriceSpans(product: NewCartItem): List<TextStyle> {
        return PriceSpans.buildPriceSpans(
            product = product,
            currentPriceSpan = { price -> TextStyle(price, fontSize = 16, fontFamily = R.font.roboto_bold) },
            crossedPriceSpan = { listingPrice -> TextStyle(listingPrice, fontSize = 16, textColor = R.attr.vtmnContentColorInactive, fontFamily = R.font.roboto_bold, strikeText = true) },
            percentageSpan = { unitSale -> TextStyle(unitSale, fontSize = 16, textColor = R.attr.vtmnContentColorNegative, fontFamily = R.font.roboto_bold) },
        )
    }
}
