/*
 * Binds one cart entry to a recycled row: image, name, styled price text, an optional selection
 * checkbox, a delete action and three option labels (color, size, quantity). bind copies the
 * item's quantity, chosen size and first color into holder fields, which the labels, the spinner
 * preselection and the update parameters all read later. Tapping an enabled label builds a fresh
 * adapter, preselects the current value, installs a selection listener and opens the spinner. A
 * user pick updates the matching field and label and reports through OneCartListener. The
 * companion handlers receive the holder as an explicit parameter so they can reach its private
 * state.
 */
package app.cart.ui2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.util.appendSquareImageParams
import app.util.dpToPx
import app.util.capitalizeFirst
import app.util.getThemeColor
import app.util.inflaterFromView
import app.util.loadImage
import app.util.setStyledText

import app.cart.ui.CartItemParams
import app.cart.ui.ColorSpinnerAdapter
import app.cart.ui.OneCartListener
import app.cart.ui.QuantityAdapter
import app.cart.ui.SizeAdapter

import app.shared.text.TextStyle
import app.ui.binding.OneCartItemBinding

import analytics.PageType
import analytics.ShoppingTools

import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew.ColorOptions

/**
 * Holds per-row selection state between bind and later spinner callbacks, so the values are only
 * valid for the item most recently bound.
 */
class CartItemViewHolder(private val binding: OneCartItemBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Each of getLabel, getSpinner, createAdapter, setOptionLabel and bindOptionState switches on
     * this type, so a new option type needs a branch in all of them.
     */
    enum class OptionType { COLOR, SIZE, QUANTITY }

    /**
     * bind overwrites this with the item's quantity, or 0 when that is null; spinner positions are
     * derived as this value minus one.
     */
    private var selectedQuantity: Int = 1
    private var selectedSize: ArticleNew? = null
    /**
     * Reset on every bind to the first entry of colorsList, not read from any color stored on the
     * item.
     */
    private var selectedColor: ColorOptions? = null

    fun bind(
        product: NewCartItem,
        usedFor: PageType,
        shoppingToolsParams: ShoppingTools?,
        enableManualSelection: Boolean,
        onAdapterOneCartListener: OneCartListener,
        onCartItemSelectListener: () -> Unit
    ) {
        // Tapping anywhere on the row reports the item as edited, together with the shopping tools
        // parameters.
        itemView.setOnClickListener { onShoppingToolsClick(onAdapterOneCartListener, product, shoppingToolsParams, it) }
        val context = binding.root.context
        binding.checkBox.visibility = if (enableManualSelection) View.VISIBLE else View.GONE
        val imageView = binding.itemImage
        val layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
        // With the checkbox shown the image sits against it; with the checkbox gone a 16 dp margin
        // keeps the image off the row edge.
        layoutParams.marginStart = if (enableManualSelection) 0 else context.dpToPx(16)
        imageView.layoutParams = layoutParams
        imageView.requestLayout()
        // A null quantity becomes 0, which later maps to spinner position -1 in
        // selectCurrentOption.
        selectedQuantity = product.quantity ?: 0
        selectedSize = product.userSelectedSize
        // Cleared before the lookup so a recycled holder does not keep the previous row's color
        // when this item has no colors.
        selectedColor = null
        if (!product.colorsList.isNullOrEmpty()) {
            selectedColor = product.colorsList?.first()
        }
        setOptionLabel(selectedColor?.variant ?: "", OptionType.COLOR)
        setOptionLabel(selectedSize?.itemSize ?: "", OptionType.SIZE)
        // The quantity value is shown only when the selected size reports stock above zero; with
        // no size selected the label shows just its caption.
        setOptionLabel(
            if ((selectedSize?.availablQuantity ?: 0) > 0) selectedQuantity.toString() else "",
            OptionType.QUANTITY
        )
        // Runs after the labels are set and the fields are filled, because the disabled background
        // depends on selectedColor and selectedSize.
        bindOptionState(OptionType.COLOR, product, onAdapterOneCartListener, shoppingToolsParams)
        bindOptionState(OptionType.SIZE, product, onAdapterOneCartListener, shoppingToolsParams)
        bindOptionState(OptionType.QUANTITY, product, onAdapterOneCartListener, shoppingToolsParams)

        binding.itemImage.loadImage(product.images?.firstOrNull()?.appendSquareImageParams())
        binding.itemName.text = product.name.toString()
        setStyledText(buildDetailLabels(product), binding.priceTotal)
        // The old listener is removed first so setting isChecked for this item cannot trigger the
        // listener bound for a previously shown item.
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.checkBox.isChecked = product.isSelected
        binding.checkBox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onItemCheckChanged(
                product,
                onAdapterOneCartListener,
                onCartItemSelectListener,
                buttonView,
                isChecked
            )
        }
        // Deleting sends an editable CartItemParams with the current quantity through onItemClick.
        binding.deleteButton.setOnClickListener {
            onItemClick(
                onAdapterOneCartListener,
                this,
                product,
                shoppingToolsParams,
                it
            )
        }
    }

    /**
     * The three mappers are passed in the order buildPriceSpans expects: plain, inactive,
     * negative.
     */
    private fun buildDetailLabels(product: NewCartItem) =
        PriceSpans.buildPriceSpans(
            product,
            PlainLabelMapper,
            InactiveLabelMapper,
            NegativeLabelMapper
        )

    /**
     * Enables a label only when there is a real choice; for example quantityAvailable of 1 or a
     * single size leaves the label disabled with no arrow.
     */
    private fun bindOptionState(
        optionType: OptionType,
        product: NewCartItem,
        listener: OneCartListener,
        shoppingToolsParams: ShoppingTools?
    ) {
        val spinner = getSpinner(optionType)
        val label = getLabel(optionType)

        val hasMultipleOptions = when (optionType) {
            OptionType.COLOR -> (product.colorsList?.size ?: 0) > 1
            // Quantity is judged by the available stock count, while color and size use the length
            // of their lists.
            OptionType.QUANTITY -> (product.quantityAvailable ?: 0) > 1
            OptionType.SIZE -> (product.sizeList?.size ?: 0) > 1
        }

        if (hasMultipleOptions) {
            label.isClickable = true
            label.isEnabled = true
            label.setBackgroundColor(label.getThemeColor(R.attr.vtmnBackgroundColorPrimary))
            label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
        } else {
            label.isClickable = false
            label.isEnabled = false
            // A disabled label gets the primary or secondary background chosen by
            // getLabelBackgroundColor, resolved from the theme attribute.
            label.setBackgroundColor(
                label.getThemeColor(
                    getLabelBackgroundColor(
                        optionType,
                        product
                    )
                )
            )
            label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        // The listener is attached in both cases; while isEnabled is false the label does not
        // perform clicks.
        label.setOnClickListener { v: View ->
            onOptionSpinnerClick(
                spinner,
                this@CartItemViewHolder,
                optionType,
                product,
                listener,
                shoppingToolsParams,
                v
            )
        }
    }

    /**
     * Builds a new adapter on every tap, so the spinner always lists the item's current options.
     */
    private fun createAdapter(
        context: Context,
        optionType: OptionType,
        product: NewCartItem
    ): BaseAdapter {
        return when (optionType) {
            OptionType.COLOR -> ColorSpinnerAdapter(context, product.colorsList ?: emptyList())
            OptionType.QUANTITY -> QuantityAdapter(
                context,
                IntArray(product.quantityAvailable ?: 0) { it + 1 })

            OptionType.SIZE -> SizeAdapter(context, product.sizeList ?: emptyList())
        }
    }

    private fun getLabel(optionType: OptionType): TextView {
        return when (optionType) {
            OptionType.COLOR -> binding.colorLabel
            OptionType.QUANTITY -> binding.quantityLabel
            OptionType.SIZE -> binding.sizeLabel
        }
    }

    private fun getSpinner(optionType: OptionType): Spinner {
        return when (optionType) {
            OptionType.COLOR -> binding.colorSpinner
            OptionType.QUANTITY -> binding.quantitySpinner
            OptionType.SIZE -> binding.sizeSpinner
        }
    }

    /**
     * A color matches only when both modelId and color agree; with no selection both sides compare
     * against null.
     */
    private fun isSelectedColor(item: ColorOptions): Boolean {
        return item.modelId == selectedColor?.modelId && item.color == selectedColor?.color
    }

    // Moves the spinner and its adapter to the option currently selected for the item.
    private fun selectCurrentOption(optionType: OptionType, product: NewCartItem) {
        when (optionType) {
            OptionType.COLOR -> {
                val spinner = binding.colorSpinner
                // The spinner moves only when a matching color is found; otherwise it keeps its
                // default position.
                product.colorsList?.firstOrNull { isSelectedColor(it) }?.let { color ->
                    spinner.setSelection(product.colorsList?.indexOf(color) ?: -1)
                }
                // The cast relies on onOptionSpinnerClick having installed a ColorSpinnerAdapter
                // just before this call.
                val colorAdapter = spinner.adapter as ColorSpinnerAdapter
                // The adapter gets -1 when no listed color matches, so it can mark nothing as
                // selected.
                val position = product.colorsList?.firstOrNull { isSelectedColor(it) }?.let { color ->
                    product.colorsList?.indexOf(color)
                } ?: -1
                colorAdapter.setSelectedPosition(position)
            }

            OptionType.SIZE -> {
                val spinner = binding.sizeSpinner
                // Sizes are matched by itemUniqueId, so an equal size object from another list
                // still counts as a match.
                product.sizeList?.firstOrNull { it.itemUniqueId == selectedSize?.itemUniqueId }?.let { size ->
                    spinner.setSelection(product.sizeList?.indexOf(size) ?: -1)
                }
                val sizeAdapter = spinner.adapter as SizeAdapter
                val position = product.sizeList?.firstOrNull { it.itemUniqueId == selectedSize?.itemUniqueId }
                    ?.let { size -> product.sizeList?.indexOf(size) } ?: -1
                sizeAdapter.setSelectedPosition(position)
            }

            OptionType.QUANTITY -> {
                val spinner = binding.quantitySpinner
                // Quantity 3 maps to position 2; the 0 set by bind for a missing quantity gives
                // -1.
                spinner.setSelection(selectedQuantity - 1)
                (spinner.adapter as QuantityAdapter).setSelectedPosition(selectedQuantity - 1)
            }
        }
    }

    private fun setOptionLabel(newLabel: String, optionType: OptionType) {
        // Produces a two-line label: a small tertiary-colored caption on the first line and the
        // bold value below it.
        val spannyList: MutableList<TextStyle?> = ArrayList()
        val labelStyle = TextStyle().apply {
            text = when (optionType) {
                OptionType.COLOR -> R.string.app_color_label
                OptionType.QUANTITY -> R.string.app_quantity_label
                OptionType.SIZE -> R.string.app_size_label
            }
            hasNextLine = true
            fontSize = 12
            textColor = R.attr.vtmnContentColorTertiary
            fontFamily = R.font.roboto_regular
        }
        spannyList.add(labelStyle)
        val valueStyle = TextStyle().apply {
            text = when (optionType) {
                // Only the color value goes through capitalizeFirst; size and quantity values are
                // shown as given.
                OptionType.COLOR -> newLabel.capitalizeFirst()
                OptionType.QUANTITY,
                OptionType.SIZE -> newLabel
            }
            hasNextLine = false
            // Short values get a larger font: a 5-character size such as 38-40 gets 14, a
            // 9-character value gets 12.
            fontSize = if (newLabel.length <= 6) 14 else 12
            fontFamily = R.font.roboto_bold
        }
        spannyList.add(valueStyle)
        setStyledText(spannyList, getLabel(optionType))
    }

    // Options that cannot be changed get the secondary background when nothing usable is selected.
    private fun getLabelBackgroundColor(
        optionType: OptionType,
        product: NewCartItem
    ): Int {
        // Returns theme attribute ids, not colors; bindOptionState resolves them with
        // getThemeColor.
        val primaryBackgroundColor = R.attr.vtmnBackgroundColorPrimary
        val secondaryBackgroundColor = R.attr.vtmnBackgroundColorSecondary
        // Out-of-stock quantity, an empty color variant or an empty size label each fall back to
        // the secondary background.
        if (optionType == OptionType.QUANTITY &&
            (product.quantityAvailable ?: 0) == 0
        ) {
            return secondaryBackgroundColor
        }
        if (optionType == OptionType.COLOR &&
            selectedColor?.variant.isNullOrEmpty()
        ) {
            return secondaryBackgroundColor
        }
        if (optionType == OptionType.SIZE &&
            selectedSize?.itemSize.isNullOrEmpty()
        ) {
            return secondaryBackgroundColor
        }
        return primaryBackgroundColor
    }

    companion object {
        /**
         * attachToRoot is false because the RecyclerView attaches the row view itself.
         */
        fun create(parent: ViewGroup): CartItemViewHolder {
            return CartItemViewHolder(
                OneCartItemBinding.inflate(parent.inflaterFromView(), parent, false)
            )
        }

        /**
         * Drives one spinner session: new adapter, preselection, a listener that reacts to the
         * user's pick, then opening the dropdown.
         */
        private fun onOptionSpinnerClick(
            spinnerControl: Spinner, self: CartItemViewHolder,
            optionType: OptionType, product: NewCartItem,
            adapterOneCartListener: OneCartListener,
            shoppingToolsParams: ShoppingTools?, view: View
        ) {
            spinnerControl.adapter = self.createAdapter(view.context, optionType, product)
            // Must follow the adapter assignment, since selectCurrentOption casts spinner.adapter
            // to the concrete adapter type.
            self.selectCurrentOption(optionType, product)
            // The first selection callback is skipped.
            var suppressNextSelection = true
            // A new listener replaces the previous one on every tap, each with its own
            // suppressNextSelection flag.
            spinnerControl.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?, view: View?,
                    position: Int, id: Long
                ) {
                    // Reached only for callbacks after the first; each such callback first reports
                    // the item through onItemRemoved and then sends the update.
                    if (!suppressNextSelection) {
                        adapterOneCartListener.onItemRemoved(product)
                        when (optionType) {
                            OptionType.COLOR, OptionType.SIZE -> {
                                when (optionType) {
                                    OptionType.COLOR -> {
                                        val colorAdapter = spinnerControl.adapter as ColorSpinnerAdapter
                                        // The chosen color is stored on the holder, so later size
                                        // changes and preselection use it.
                                        self.selectedColor = colorAdapter.getItem(position)
                                        self.setOptionLabel(
                                            self.selectedColor?.variant
                                                ?: "", optionType
                                        )
                                    }

                                    else -> {
                                        val optionsAdapter = spinnerControl.adapter as SizeAdapter
                                        self.selectedSize = optionsAdapter.getItem(position)
                                        self.setOptionLabel(
                                            self.selectedSize?.itemSize
                                                ?: "", optionType
                                        )
                                    }
                                }
                                // note carries the modelId of the option that changed; a size
                                // change sends the new size as article, a color change sends the
                                // current size as sizeArticle.
                                val params = CartItemParams(
                                    product.itemId,
                                    note = if (optionType == OptionType.COLOR) self.selectedColor?.modelId else self.selectedSize?.modelId,
                                    article = if (optionType == OptionType.SIZE) self.selectedSize else null,
                                    shoppingToolsParams = shoppingToolsParams,
                                    sizeArticle = if (optionType == OptionType.COLOR) self.selectedSize else null,
                                    additionalAttributes = product.additionalAttributes,
                                    cartItem = product,
                                    removable = true
                                )
                                // Color and size changes pass the unchanged selectedQuantity along
                                // with the new option.
                                adapterOneCartListener.onUpdateQuantity(
                                    params,
                                    self.selectedQuantity
                                )
                            }

                            OptionType.QUANTITY -> {
                                val quantityAdapter = spinnerControl.adapter as QuantityAdapter
                                // Adapter items are converted to Int; with the 1..n list, position
                                // 0 yields quantity 1.
                                self.selectedQuantity = quantityAdapter.getItem(position).toInt()
                                self.setOptionLabel(self.selectedQuantity.toString(), optionType)
                                // Quantity changes set quantityChanged and carry the new count in
                                // both the params and the second argument.
                                val params = CartItemParams(
                                    product.itemId,
                                    quantityChanged = true,
                                    quantity = self.selectedQuantity,
                                    shoppingToolsParams = shoppingToolsParams,
                                    additionalAttributes = product.additionalAttributes,
                                    cartItem = product
                                )
                                adapterOneCartListener.onUpdateQuantity(
                                    params,
                                    self.selectedQuantity
                                )
                            }
                        }
                        // Dropping the adapter leaves no stale list on the spinner; the next label
                        // tap builds a new one.
                        spinnerControl.adapter = null
                        suppressNextSelection = true
                    }
                    // Every callback ends with the flag false, so only the first callback after
                    // the listener is installed is skipped.
                    suppressNextSelection = false
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                    if (!suppressNextSelection) {
                        // Handles a dismissed or emptied selection the same way as a pick,
                        // clearing the adapter without sending updates.
                        spinnerControl.adapter = null
                        suppressNextSelection = true
                    }
                    suppressNextSelection = false
                }
            }
            // Opens the dropdown programmatically, since the spinner itself is not what the user
            // tapped.
            spinnerControl.performClick()
        }

        private fun onShoppingToolsClick(
            adapterOneCartListener: OneCartListener,
            cartItem: NewCartItem,
            shoppingToolsParams: ShoppingTools?,
            view: View?
        ) {
            // Only the item and shopping tools parameters are forwarded; the clicked view is not
            // used.
            adapterOneCartListener.onItemEdited(cartItem, shoppingToolsParams)
        }

        private fun onItemCheckChanged(
            cartItem: NewCartItem,
            adapterOneCartListener: OneCartListener,
            onCartItemSelectListener: () -> Unit,
            compoundButton: CompoundButton?, checked: Boolean
        ) {
            // Writes the state onto the shared cart item so a later bind of the same item shows
            // the same check.
            cartItem.isSelected = checked
            // The listener is notified through onItemRemoved before the caller's selection
            // callback runs.
            adapterOneCartListener.onItemRemoved(cartItem)
            onCartItemSelectListener()
        }

        private fun onItemClick(
            adapterOneCartListener: OneCartListener,
            self: CartItemViewHolder,
            product: NewCartItem,
            shoppingToolsParams: ShoppingTools?,
            view: View
        ) {
            // Built with editable set to true and passed with the holder's current quantity.
            val params = CartItemParams(
                product.itemId, editable = true, shoppingToolsParams = shoppingToolsParams,
                additionalAttributes = product.additionalAttributes, cartItem = product
            )
            adapterOneCartListener.onUpdateQuantity(
                params,
                self.selectedQuantity
            )
        }
    }

    /**
     * Style for plain price segments: bold, 16 sp, default text color.
     */
    private object PlainLabelMapper : (String) -> TextStyle {
        override fun invoke(label: String): TextStyle {
            return TextStyle().apply {
                text = label
                fontSize = 16
                fontFamily = R.font.roboto_bold
            }
        }
    }

    /**
     * Same size and font as the plain style, but in the inactive content color and struck through.
     */
    private object InactiveLabelMapper : (String) -> TextStyle {
        override fun invoke(label: String): TextStyle {
            return TextStyle().apply {
                text = label
                fontSize = 16
                textColor = R.attr.vtmnContentColorInactive
                fontFamily = R.font.roboto_bold
                strikeText = true
            }
        }
    }

    /**
     * Same size and font as the plain style, in the negative content color.
     */
    private object NegativeLabelMapper : (String) -> TextStyle {
        override fun invoke(label: String): TextStyle {
            return TextStyle().apply {
                text = label
                fontSize = 16
                textColor = R.attr.vtmnContentColorNegative
                fontFamily = R.font.roboto_bold
            }
        }
    }
}
