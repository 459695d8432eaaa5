/*
 * Binds one returnable order line into a row card with its image, name, size, colour and unit
 * price. For refundable items it also wires a checkbox, a quantity stepper, a reason spinner, a
 * compensation spinner and a comments field. Every edit is written straight into the
 * OrderReturnableItem passed in. The row reports changes back through
 * onReturnableQuantityChange(position) and checkNextStepValidated. Picking a reason rebuilds the
 * compensation spinner from that reason's allowedCompensations, and reasonTextWatcher carries the
 * comments watcher across rebinds of a recycled holder.
 */
package app.returns

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView
import app.returns3.CompensationType
import app.returns3.ReturnReason
import app.ui.binding.OrderReturnItemBinding
import app.util.AppUtils
import app.util.getString
import app.util.getThemeColor
import app.util.inflaterFromView
import com.bumptech.glide.Glide
import returns.adapter.CompensationSpinnerAdapter
import returns.adapter.ReasonSpinnerAdapter
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.oneReturn.OrderReturnableItem
import sg.torrodex.app.common.data.dto.oneReturn.OrderReturnableItemApplicableReason
import java.util.Locale

class ReturnItemViewHolder(
  private val binding: OrderReturnItemBinding
) : RecyclerView.ViewHolder(binding.root) {

  /**
   * Keeps the watcher added by the previous bind so the next bind can detach it; otherwise a
   * recycled row would keep writing comments into the item it showed before.
   */
  private var reasonTextWatcher: TextWatcher? = null

  fun bind(
    orderReturnableItem: OrderReturnableItem,
    isRefundable: Boolean,
    currencyCodeLocale: Locale,
    onReturnableQuantityChange: (position: Int) -> Unit,
    position: Int,
    checkNextStepValidated: () -> Unit
  ) {
    with(itemView) {
      // Non-refundable rows are dimmed to half opacity, and both the quantity card and the
      // checkbox are hidden.
      alpha = if (isRefundable) 1f else 0.5f

      binding.returnQuantityCard.visibility = if (isRefundable) View.VISIBLE else View.GONE
      with(binding.returnItemCheckBox) {
        post {
          visibility = if (isRefundable) View.VISIBLE else View.GONE

          // Unchecking clears the reason, compensation and comments, but the two callbacks fire
          // only if a reason had been chosen, so nothing is recomputed for an item that never had
          // one.
          setOnCheckedChangeListener { _, isChecked ->
            orderReturnableItem.isReturnItemChecked = isChecked

            if (!orderReturnableItem.isReturnItemChecked) {
              if (!orderReturnableItem.reasonToReturn.isNullOrEmpty()) {
                orderReturnableItem.reasonToReturn = null
                orderReturnableItem.reasonToReturnCompensation = null
                orderReturnableItem.returnComments = null
                onReturnableQuantityChange(position)
                checkNextStepValidated()
              }
            }

            binding.returnContainer.visibility =
              if (!orderReturnableItem.isReturnItemChecked) View.GONE else View.VISIBLE
          }

          // The listener is installed before the model state is applied, so a change of checked
          // state here runs it too.
          isChecked = orderReturnableItem.isReturnItemChecked
        }
      }

      Glide.with(context)
        .load(orderReturnableItem.itemData?.additionalAttributes?.imageUrl)
        .placeholder(R.drawable.ic_placeholder_scan)
        .centerCrop()
        .into(binding.itemImage)

      binding.itemNameText.text = orderReturnableItem.itemData.name
      binding.itemSizeDetailsText.text = "${getString(R.string.app_size_label)}: ${
        orderReturnableItem.itemData.additionalAttributes?.size ?: ""
      }  ${getString(R.string.app_color_label)}: ${orderReturnableItem.itemData.additionalAttributes?.variation ?: ""}"

      // Shows the unit price as amount divided by ordered quantity; for example, an amount of 60.0
      // with a quantity of 3 displays 20.0, formatted for the currency locale.
      binding.priceTotalText.text = AppUtils.formatPrice(
        (orderReturnableItem.itemData?.amount ?: 0.0) / (orderReturnableItem.quantity ?: 0),
        currencyCodeLocale
      )

      if (isRefundable) {
        binding.refundQuantityText.text = orderReturnableItem.quantityToReturn.toString()

        // The labels show the chosen value, while the spinners behind them supply the dropdown, so
        // tapping a label opens its spinner.
        binding.returnReasonLabel.setOnClickListener {
          binding.returnReasonSpinner.performClick()
        }

        binding.returnReasonCompensationLabel.setOnClickListener {
          binding.returnReasonCompensationSpinner.performClick()
        }

        // Position 0 is a placeholder whose reason text is the prompt string itself;
        // onItemSelected compares against that string to detect that no real reason is chosen.
        val reasonListSpinnerItem: MutableList<OrderReturnableItemApplicableReason> = mutableListOf()
        reasonListSpinnerItem.add(
          OrderReturnableItemApplicableReason(
            getString(R.string.app_select_return_reason_label),
            null
          )
        )
        reasonListSpinnerItem.addAll(orderReturnableItem.applicableReasons ?: emptyList())

        binding.returnReasonSpinner.adapter =
          ReasonSpinnerAdapter(binding.returnReasonSpinner.context, reasonListSpinnerItem)

        // Restores a saved reason by locating the entry with the same reason text and selecting
        // its index.
        if (!orderReturnableItem.reasonToReturn.isNullOrEmpty()) {
          binding.returnReasonLabel.text = orderReturnableItem.reasonToReturn
          binding.returnReasonSpinner.setSelection(reasonListSpinnerItem.indexOf(
            reasonListSpinnerItem.find {
              it.reason == orderReturnableItem.reasonToReturn
            }
          ))
        } else {
          binding.returnReasonLabel.text =
            getString(R.string.app_select_return_reason_label)
        }

        // The compensation label starts enabled only when a compensation is already stored; the
        // reason listener re-evaluates this once a reason is selected.
        binding.returnReasonCompensationLabel.isEnabled = !orderReturnableItem.reasonToReturnCompensation.isNullOrEmpty()
        // The old watcher is removed before setText, and the new one is added afterwards, so
        // restoring the saved text does not write back into either item.
        reasonTextWatcher?.let { binding.reasonEditText.removeTextChangedListener(it) }
        binding.reasonEditText.setText(if (!orderReturnableItem.returnComments.isNullOrEmpty()) orderReturnableItem.returnComments else "")
        binding.reasonEditText.addTextChangedListener(object : TextWatcher {
          override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
          ) {
          }

          override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
          ) {
          }

          override fun afterTextChanged(editable: Editable?) {
            // Empty text is stored as null, so the isNullOrEmpty checks elsewhere treat it as no
            // comment.
            if (!editable.isNullOrEmpty()) {
              orderReturnableItem.returnComments = editable.toString()
            } else {
              orderReturnableItem.returnComments = null
            }
          }
        }.also { reasonTextWatcher = it })

        with(binding.decreaseQuantityButton) {
          // The button is disabled at 1, so it cannot push quantityToReturn below 1; its enabled
          // state is recomputed only when bind runs again.
          if (orderReturnableItem.quantityToReturn <= 1) {
            alpha = 0.5f
            isEnabled = false
          } else {
            alpha = 1f
            isEnabled = true
          }
          setOnClickListener {
            orderReturnableItem.quantityToReturn =
              orderReturnableItem.quantityToReturn - 1
            onReturnableQuantityChange(position)
          }
        }

        with(binding.increaseQuantityButton) {
          // The increase button is capped at returnableQuantity, or 1 when that is null; for
          // example, with 3 returnable and 3 chosen it is greyed out.
          if (orderReturnableItem.quantityToReturn >= (orderReturnableItem.returnableQuantity
              ?: 1)
          ) {
            alpha = 0.5f
            isEnabled = false
          } else {
            alpha = 1f
            isEnabled = true
          }
          setOnClickListener {
            orderReturnableItem.quantityToReturn =
              orderReturnableItem.quantityToReturn + 1
            onReturnableQuantityChange(position)
          }
        }

        // Inside this listener the parameter named position hides the bind position, and the code
        // reads the row via selectedItemPosition instead.
        binding.returnReasonSpinner.onItemSelectedListener =
          object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
              parent: AdapterView<*>?,
              view: View?,
              position: Int,
              id: Long
            ) {
              binding.returnReasonLabel.text = ReturnReason.labelFor(
                context,
                reasonListSpinnerItem[binding.returnReasonSpinner.selectedItemPosition].reason
              )

              // Choosing the placeholder clears both reason and compensation, so a compensation
              // never outlives its reason.
              if (reasonListSpinnerItem[binding.returnReasonSpinner.selectedItemPosition].reason != getString(R.string.app_select_return_reason_label)) {
                orderReturnableItem.reasonToReturn =
                  reasonListSpinnerItem[binding.returnReasonSpinner.selectedItemPosition].reason
              } else {
                orderReturnableItem.reasonToReturn = null
                orderReturnableItem.reasonToReturnCompensation = null
              }

              // The list becomes the prompt followed by the allowed compensations, so allowed [A,
              // B] gives [prompt, A, B]; a null or empty allowed list leaves it empty.
              val compensationList: MutableList<String> = mutableListOf()
              if (!reasonListSpinnerItem[binding.returnReasonSpinner.selectedItemPosition].allowedCompensations.isNullOrEmpty()) {
                compensationList.add(getString(R.string.app_select_compensation_label))
                compensationList.addAll(reasonListSpinnerItem[binding.returnReasonSpinner.selectedItemPosition].allowedCompensations!!.toMutableList())
              }

              if (compensationList.isNotEmpty()) {
                binding.returnReasonCompensationSpinner.adapter =
                  CompensationSpinnerAdapter(binding.returnReasonCompensationSpinner.context, compensationList)

                // Reselects a previously stored compensation if the rebuilt list contains it.
                if (!orderReturnableItem.reasonToReturnCompensation.isNullOrEmpty()) {
                  binding.returnReasonCompensationSpinner.setSelection(
                    compensationList.indexOf(orderReturnableItem.reasonToReturnCompensation.toString())
                  )
                }
                binding.returnReasonCompensationLabel.isEnabled = true
              } else {
                // With no options, the spinner is emptied and any stored compensation is dropped,
                // and validation is rechecked immediately because no compensation step remains.
                binding.returnReasonCompensationSpinner.adapter = null
                binding.returnReasonCompensationLabel.isEnabled = false
                orderReturnableItem.reasonToReturnCompensation = null
                checkNextStepValidated()
                binding.returnReasonCompensationLabel.text = getString(R.string.app_select_compensation_label)
              }
              // The label is tinted tertiary when there are no compensation options, and primary
              // otherwise.
              binding.returnReasonCompensationLabel.setTextColor(getThemeColor(this@with, if(binding.returnReasonCompensationSpinner.adapter == null || binding.returnReasonCompensationSpinner.adapter.isEmpty) R.attr.vtmnContentColorTertiary else R.attr.vtmnContentColorPrimary))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
          }

        binding.returnReasonCompensationSpinner.onItemSelectedListener =
          object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
              parent: AdapterView<*>?,
              view: View?,
              position: Int,
              id: Long
            ) {
              binding.returnReasonCompensationLabel.text = CompensationType.labelFor(
                binding.returnReasonCompensationSpinner.context,
                binding.returnReasonCompensationSpinner.selectedItem.toString()
              )
              // As with reasons, the prompt entry maps to a null compensation rather than being
              // stored.
              if (binding.returnReasonCompensationSpinner.selectedItem.toString() != binding.returnReasonCompensationSpinner.getString(R.string.app_select_compensation_label)) {
                orderReturnableItem.reasonToReturnCompensation = binding.returnReasonCompensationSpinner.selectedItem.toString()
              } else {
                orderReturnableItem.reasonToReturnCompensation = null
              }
              // Validation is rechecked from here only for a checked item that already has a
              // reason.
              if(orderReturnableItem.isReturnItemChecked && !orderReturnableItem.reasonToReturn.isNullOrEmpty()) {
                checkNextStepValidated()
              }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
          }

      } else {
        // Non-refundable rows show only the ordered quantity, or 0 when it is null.
        binding.quantityText.text = "${getString(R.string.app_quantity_label)} ${orderReturnableItem.quantity ?: 0}"
      }
    }
  }

  companion object {
    fun create(parent: ViewGroup): ReturnItemViewHolder {
      // attachToRoot is false because RecyclerView attaches the item view itself.
      val binding = OrderReturnItemBinding.inflate(parent.inflaterFromView(), parent, false)
      return ReturnItemViewHolder(binding)
    }
  }
}
