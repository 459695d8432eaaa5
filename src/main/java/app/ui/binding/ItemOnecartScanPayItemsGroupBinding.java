/*
 * Binds a list item layout: a ConstraintLayout root with a checkbox, an image, four text views and
 * a divider view. inflate creates the layout and passes its root to bind. bind resolves seven
 * children by ID in a fixed order and throws with the resource name of the first one missing, so a
 * returned binding has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;

import sg.torrodex.app.R;

public final class ItemOnecartScanPayItemsGroupBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * A MaterialCheckBox found under the ID check_onecart_item.
     */
    @NonNull
    public final MaterialCheckBox checkBox;
    /**
     * Found under descrption_onecart_item; the lookup uses that ID exactly as spelled.
     */
    @NonNull
    public final AppCompatTextView descriptionText;
    /**
     * Found under img_onecart_item, and nameText under name_onecart_item.
     */
    @NonNull
    public final AppCompatImageView itemImage;
    @NonNull
    public final AppCompatTextView nameText;
    /**
     * Found under value_onecart_price_total.
     */
    @NonNull
    public final AppCompatTextView priceTotalText;
    /**
     * Found under action_onecart_item_Quantity, the first ID bind searches, so a layout lacking it
     * fails before any other lookup runs.
     */
    @NonNull
    public final AppCompatTextView quantityText;
    /**
     * Kept as a plain View with no cast, so a view of any type carrying the ID view_cart_item_top
     * is accepted.
     */
    @NonNull
    public final View topDivider;

    /**
     * Lookups run quantity, checkbox, description, image, name, price total, then divider, with id
     * updated before each one. If only value_onecart_price_total is missing, five lookups succeed,
     * the sixth fails, and the error names that ID while view_cart_item_top is never searched. The
     * root must be a ConstraintLayout or the cast before the constructor throws
     * ClassCastException.
     */
    @NonNull
    public static ItemOnecartScanPayItemsGroupBinding bind(@NonNull View view) {
        int id = R.id.action_onecart_item_Quantity;
        AppCompatTextView quantityText = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.action_onecart_item_Quantity);
        if (quantityText != null) {
            id = R.id.check_onecart_item;
            MaterialCheckBox checkBox = (MaterialCheckBox) ViewBindings.findChildViewById(view, R.id.check_onecart_item);
            if (checkBox != null) {
                id = R.id.descrption_onecart_item;
                AppCompatTextView descriptionText = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.descrption_onecart_item);
                if (descriptionText != null) {
                    id = R.id.img_onecart_item;
                    AppCompatImageView itemImage = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.img_onecart_item);
                    if (itemImage != null) {
                        id = R.id.name_onecart_item;
                        AppCompatTextView nameText = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.name_onecart_item);
                        if (nameText != null) {
                            id = R.id.value_onecart_price_total;
                            AppCompatTextView priceTotalText = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.value_onecart_price_total);
                            if (priceTotalText != null) {
                                id = R.id.view_cart_item_top;
                                // No cast is needed here because the field's type is View.
                                View topDivider = ViewBindings.findChildViewById(view, R.id.view_cart_item_top);
                                if (topDivider != null) {
                                    return new ItemOnecartScanPayItemsGroupBinding((ConstraintLayout) view, quantityText, checkBox, descriptionText, itemImage, nameText, priceTotalText, topDivider);
                                }
                            }
                        }
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ItemOnecartScanPayItemsGroupBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is left to addView so the parent only shapes layout parameters during
        // inflation; attachToParent true with a null parent throws there.
        View root = inflater.inflate(R.layout.item_onecart_scan_pay_items_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Parameters follow bind's lookup order, not the order in which the fields are declared;
     * nameText and priceTotalText share a type and sit next to each other, so swapping them still
     * compiles but binds the wrong views.
     */
    private ItemOnecartScanPayItemsGroupBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView quantityText, @NonNull MaterialCheckBox checkBox, @NonNull AppCompatTextView descriptionText, @NonNull AppCompatImageView itemImage, @NonNull AppCompatTextView nameText, @NonNull AppCompatTextView priceTotalText, @NonNull View topDivider) {
        this.rootView = rootView;
        this.quantityText = quantityText;
        this.checkBox = checkBox;
        this.descriptionText = descriptionText;
        this.itemImage = itemImage;
        this.nameText = nameText;
        this.priceTotalText = priceTotalText;
        this.topDivider = topDivider;
    }
}
