/*
 * Holds typed references to the price summary block's labels, values and two divider views. bind
 * finds the eight required children under a ConstraintLayout root, one after another, and throws a
 * NullPointerException naming the first absent id. inflate builds the block from
 * layout_onecart_price_summary, optionally adds it to a parent, and then calls bind on the
 * inflated root. Callers read the public fields directly and use getRoot for the block as a whole.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import sg.torrodex.app.R;

// Binding for the One Cart price summary block.
// Matches layout: layout_onecart_price_summary.xml (price labels & values + top and bottom dividers).
public final class OneCartPriceSummaryBinding {

    private final ConstraintLayout rootView;

    /**
     * The six text fields form three label and value pairs: the total, the shipping fee, and the
     * grouped labels and values views.
     */
    public final AppCompatTextView priceTotalLabel;
    public final AppCompatTextView shippingFeeLabel;
    public final AppCompatTextView priceLabels;
    public final AppCompatTextView priceTotalValue;
    public final AppCompatTextView shippingFeeValue;
    public final AppCompatTextView priceValues;
    /**
     * The divider fields are declared bottom first, matching the constructor's argument order.
     * Both are plain Views, so swapping the arguments at the call site would cross them without
     * any compile error.
     */
    public final View bottomDivider;
    public final View topDivider;

    private OneCartPriceSummaryBinding(ConstraintLayout rootView,
                                        AppCompatTextView priceTotalLabel,
                                        AppCompatTextView shippingFeeLabel,
                                        AppCompatTextView priceLabels,
                                        AppCompatTextView priceTotalValue,
                                        AppCompatTextView shippingFeeValue,
                                        AppCompatTextView priceValues,
                                        View bottomDivider,
                                        View topDivider) {
        this.rootView = rootView;
        this.priceTotalLabel = priceTotalLabel;
        this.shippingFeeLabel = shippingFeeLabel;
        this.priceLabels = priceLabels;
        this.priceTotalValue = priceTotalValue;
        this.shippingFeeValue = shippingFeeValue;
        this.priceValues = priceValues;
        this.bottomDivider = bottomDivider;
        this.topDivider = topDivider;
    }

    /**
     * The root must be a ConstraintLayout or the final cast throws ClassCastException. Each failed
     * lookup reports its resource name through getResources. For example, a layout without the
     * shipping fee label fails on that id, and the six lookups after it never run.
     */
    public static OneCartPriceSummaryBinding bind(@NonNull View root) {
        int id = R.id.label_onecart_price_total;
        AppCompatTextView priceTotalLabel = ViewBindings.findChildViewById(root, id);
        if (priceTotalLabel == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));

        id = R.id.label_onecart_shipping_fee;
        AppCompatTextView shippingFeeLabel = ViewBindings.findChildViewById(root, id);
        if (shippingFeeLabel == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));

        id = R.id.labels_onecart_price;
        AppCompatTextView priceLabels = ViewBindings.findChildViewById(root, id);
        if (priceLabels == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));

        // This id name matches the row total in OneCartItemBinding; the lookup searches only under
        // this root.
        id = R.id.value_onecart_price_total;
        AppCompatTextView priceTotalValue = ViewBindings.findChildViewById(root, id);
        if (priceTotalValue == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));

        id = R.id.value_onecart_shipping_fee;
        AppCompatTextView shippingFeeValue = ViewBindings.findChildViewById(root, id);
        if (shippingFeeValue == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));

        id = R.id.values_onecart_price;
        AppCompatTextView priceValues = ViewBindings.findChildViewById(root, id);
        if (priceValues == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));

        id = R.id.viewBottom;
        View bottomDivider = ViewBindings.findChildViewById(root, id);
        if (bottomDivider == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));

        id = R.id.viewTop;
        View topDivider = ViewBindings.findChildViewById(root, id);
        if (topDivider == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));

        // The arguments follow the constructor order exactly, with the two Views passed bottom
        // first and then top.
        return new OneCartPriceSummaryBinding((ConstraintLayout) root,
                priceTotalLabel,
                shippingFeeLabel,
                priceLabels,
                priceTotalValue,
                shippingFeeValue,
                priceValues,
                bottomDivider,
                topDivider);
    }

    public static OneCartPriceSummaryBinding inflate(@NonNull LayoutInflater inflater,
                                                      ViewGroup parent,
                                                      boolean attachToParent) {
        // attachToRoot is false so that the returned view is the summary's own root, which bind
        // needs, rather than the parent; here parent only supplies layout params.
        View root = inflater.inflate(R.layout.layout_onecart_price_summary, parent, false);
        // Attaching is done by hand, so this path needs a non-null parent when attachToParent is
        // true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
