/*
 * Wraps the cart item row layout and gives callers typed, non-null references to its checkbox,
 * image, name, delete icon, total price text and top divider. It also exposes three label and
 * spinner pairs, for colour, quantity and size. inflate creates the row from
 * item_onecart_items_group, optionally attaches it to a parent, and then defers to bind. bind
 * resolves each child by id in declaration order and throws on the first one it cannot find, so a
 * constructed instance holds only views that were found. The object keeps no other state; every
 * field is final and is set once by the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textview.MaterialTextView;

import sg.torrodex.app.R;

// Binding for a One Cart item row: checkbox, item image and name, quantity, size, color selectors, delete action, total price.
public final class OneCartItemBinding {
    /**
     * Typed as ConstraintLayout because bind casts the root it receives; getRoot hands it back for
     * adding to a container or for other use by the caller.
     */
    private final ConstraintLayout rootView;
    public final AppCompatImageView deleteButton;
    public final MaterialCheckBox checkBox;
    public final AppCompatImageView itemImage;
    /**
     * Each label pairs with the spinner for the same attribute; this binding only holds the
     * references and sets neither text nor adapters.
     */
    public final MaterialTextView colorLabel;
    public final MaterialTextView quantityLabel;
    public final MaterialTextView sizeLabel;
    public final AppCompatTextView itemName;
    public final AppCompatSpinner colorSpinner;
    public final AppCompatSpinner quantitySpinner;
    public final AppCompatSpinner sizeSpinner;
    public final AppCompatTextView priceTotal;
    /**
     * Kept as a plain View, so the lookup accepts any widget type that carries this id.
     */
    public final View topDivider;

    private OneCartItemBinding(ConstraintLayout root,
                               AppCompatImageView deleteButton,
                               MaterialCheckBox checkBox,
                               AppCompatImageView itemImage,
                               MaterialTextView colorLabel,
                               MaterialTextView quantityLabel,
                               MaterialTextView sizeLabel,
                               AppCompatTextView itemName,
                               AppCompatSpinner colorSpinner,
                               AppCompatSpinner quantitySpinner,
                               AppCompatSpinner sizeSpinner,
                               AppCompatTextView priceTotal,
                               View topDivider) {
        this.rootView = root;
        this.deleteButton = deleteButton;
        this.checkBox = checkBox;
        this.itemImage = itemImage;
        this.colorLabel = colorLabel;
        this.quantityLabel = quantityLabel;
        this.sizeLabel = sizeLabel;
        this.itemName = itemName;
        this.colorSpinner = colorSpinner;
        this.quantitySpinner = quantitySpinner;
        this.sizeSpinner = sizeSpinner;
        this.priceTotal = priceTotal;
        this.topDivider = topDivider;
    }

    /**
     * Works on any already-inflated root, not only one produced by inflate, and requires that root
     * to be a ConstraintLayout for the final cast. Lookups run in a fixed order and stop at the
     * first missing id, whose resource name goes into the exception message. For example, a row
     * whose layout lacks the size spinner passes the first eight checks and then throws on the
     * ninth.
     */
    public static OneCartItemBinding bind(@NonNull View root) {
        int id = R.id.action_onecart_item_delete;
        AppCompatImageView delete = ViewBindings.findChildViewById(root, id);
        if (delete == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.check_onecart_item;
        MaterialCheckBox check = ViewBindings.findChildViewById(root, id);
        if (check == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.img_onecart_item;
        AppCompatImageView itemImage = ViewBindings.findChildViewById(root, id);
        if (itemImage == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.label_onecart_item_color;
        MaterialTextView colorLabel = ViewBindings.findChildViewById(root, id);
        if (colorLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.label_onecart_item_quantity;
        MaterialTextView qtyLabel = ViewBindings.findChildViewById(root, id);
        if (qtyLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.label_onecart_item_size;
        MaterialTextView sizeLabel = ViewBindings.findChildViewById(root, id);
        if (sizeLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.name_onecart_item;
        AppCompatTextView name = ViewBindings.findChildViewById(root, id);
        if (name == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.spinner_onecart_item_color;
        AppCompatSpinner colorSpinner = ViewBindings.findChildViewById(root, id);
        if (colorSpinner == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.spinner_onecart_item_quantity;
        AppCompatSpinner qtySpinner = ViewBindings.findChildViewById(root, id);
        if (qtySpinner == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.spinner_onecart_item_size;
        AppCompatSpinner sizeSpinner = ViewBindings.findChildViewById(root, id);
        if (sizeSpinner == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        // The same id is also looked up by OneCartPriceSummaryBinding. Because the search is
        // limited to views under this row's root, each binding finds only the view under its own
        // root.
        id = R.id.value_onecart_price_total;
        AppCompatTextView priceTotal = ViewBindings.findChildViewById(root, id);
        if (priceTotal == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.view_cart_item_top;
        View topDivider = ViewBindings.findChildViewById(root, id);
        if (topDivider == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return new OneCartItemBinding((ConstraintLayout) root, delete, check, itemImage, colorLabel, qtyLabel, sizeLabel, name,
                colorSpinner, qtySpinner, sizeSpinner, priceTotal, topDivider);
    }

    /**
     * Inflates with attachToRoot false so that the inflater returns the layout's own root rather
     * than the parent. Passing parent still lets the inflater build layout params for that
     * parent's type. Attaching is then done by hand with addView when requested, so parent must be
     * non-null whenever attachToParent is true.
     */
    public static OneCartItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_onecart_items_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind receives the same root whether or not it was attached, so attaching does not change
        // the field lookups.
        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
