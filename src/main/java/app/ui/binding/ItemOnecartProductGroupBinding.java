/*
 * Binds the product card layout, whose root is a MaterialCardView, to twelve typed child views:
 * two images, a discount container, a Button and eight text views. inflate creates the layout and
 * passes its root to bind. bind searches the children one at a time in a fixed order, and a
 * binding exists only when every lookup succeeded. Otherwise it throws a NullPointerException with
 * the resource name of the first ID not found, so a binding's fields are never null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import sg.torrodex.app.R;

public final class ItemOnecartProductGroupBinding {
    /**
     * The card itself: bind casts the passed view to MaterialCardView, so the layout root must be
     * one or bind throws ClassCastException.
     */
    @NonNull
    private final MaterialCardView rootView;
    /**
     * Typed as Button even though its ID is txvAddToBag; the cast in bind requires that view to be
     * a Button or a subclass of it.
     */
    @NonNull
    public final Button addToBagButton;
    /**
     * A LinearLayoutCompat found under the ID layoutDiscount.
     */
    @NonNull
    public final LinearLayoutCompat discountLayout;
    /**
     * The text fields map to IDs with a txv prefix, such as manufacturer from txvManufacturer,
     * except productAmount, which comes from txtProductAmount.
     */
    @NonNull
    public final AppCompatTextView manufacturer;
    @NonNull
    public final AppCompatTextView percentDiscount;
    @NonNull
    public final AppCompatTextView pointRating;
    @NonNull
    public final AppCompatTextView priceBeforeDiscount;
    /**
     * Found under imvProduct, the first ID bind searches; stickerMerchImage comes from
     * imvStickerMerch.
     */
    @NonNull
    public final AppCompatImageView productImage;
    @NonNull
    public final AppCompatTextView productAmount;
    @NonNull
    public final AppCompatTextView productBrand;
    @NonNull
    public final AppCompatTextView productName;
    @NonNull
    public final AppCompatTextView stickerMerch;
    @NonNull
    public final AppCompatImageView stickerMerchImage;

    /**
     * Order is imvProduct, imvStickerMerch, layoutDiscount, txtProductAmount, txvAddToBag, then
     * the txv text views from txvManufacturer to txvStickerMerch. id is reassigned before each
     * lookup, so the value left when a lookup returns null is the one reported. If only
     * txvPointRating is absent, the first seven lookups succeed, the eighth fails, the error names
     * txvPointRating, and the last four IDs are never searched.
     */
    @NonNull
    public static ItemOnecartProductGroupBinding bind(@NonNull View view) {
        int id = R.id.imvProduct;
        AppCompatImageView productImage = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.imvProduct);
        if (productImage != null) {
            id = R.id.imvStickerMerch;
            AppCompatImageView stickerMerchImage = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.imvStickerMerch);
            if (stickerMerchImage != null) {
                id = R.id.layoutDiscount;
                LinearLayoutCompat discountLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(view, R.id.layoutDiscount);
                if (discountLayout != null) {
                    id = R.id.txtProductAmount;
                    AppCompatTextView productAmount = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.txtProductAmount);
                    if (productAmount != null) {
                        id = R.id.txvAddToBag;
                        Button addToBagButton = (Button) ViewBindings.findChildViewById(view, R.id.txvAddToBag);
                        if (addToBagButton != null) {
                            id = R.id.txvManufacturer;
                            AppCompatTextView manufacturer = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.txvManufacturer);
                            if (manufacturer != null) {
                                id = R.id.txvPercentDiscount;
                                AppCompatTextView percentDiscount = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.txvPercentDiscount);
                                if (percentDiscount != null) {
                                    id = R.id.txvPointRating;
                                    AppCompatTextView pointRating = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.txvPointRating);
                                    if (pointRating != null) {
                                        id = R.id.txvPriceBeforeDiscount;
                                        AppCompatTextView priceBeforeDiscount = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.txvPriceBeforeDiscount);
                                        if (priceBeforeDiscount != null) {
                                            id = R.id.txvProductBrand;
                                            AppCompatTextView productBrand = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.txvProductBrand);
                                            if (productBrand != null) {
                                                id = R.id.txvProductName;
                                                AppCompatTextView productName = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.txvProductName);
                                                if (productName != null) {
                                                    id = R.id.txvStickerMerch;
                                                    AppCompatTextView stickerMerch = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.txvStickerMerch);
                                                    if (stickerMerch != null) {
                                                        // Reached only when all twelve lookups returned a
                                                        // view, which keeps the constructor's non-null
                                                        // contract.
                                                        return new ItemOnecartProductGroupBinding((MaterialCardView) view, productImage, stickerMerchImage, discountLayout, productAmount, addToBagButton, manufacturer, percentDiscount, pointRating, priceBeforeDiscount, productBrand, productName, stickerMerch);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Resolves the numeric ID to its resource name so the message names the missing child.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ItemOnecartProductGroupBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only supplies layout parameters here; attaching is done by addView
        // when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_onecart_product_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public MaterialCardView getRoot() {
        return this.rootView;
    }

    /**
     * Parameters follow bind's lookup order, not the order in which the fields are declared. Seven
     * AppCompatTextView parameters run in a row from manufacturer to stickerMerch, so a misplaced
     * argument among them still compiles but binds the wrong view.
     */
    private ItemOnecartProductGroupBinding(@NonNull MaterialCardView rootView, @NonNull AppCompatImageView productImage, @NonNull AppCompatImageView stickerMerchImage, @NonNull LinearLayoutCompat discountLayout, @NonNull AppCompatTextView productAmount, @NonNull Button addToBagButton, @NonNull AppCompatTextView manufacturer, @NonNull AppCompatTextView percentDiscount, @NonNull AppCompatTextView pointRating, @NonNull AppCompatTextView priceBeforeDiscount, @NonNull AppCompatTextView productBrand, @NonNull AppCompatTextView productName, @NonNull AppCompatTextView stickerMerch) {
        this.rootView = rootView;
        this.productImage = productImage;
        this.stickerMerchImage = stickerMerchImage;
        this.discountLayout = discountLayout;
        this.productAmount = productAmount;
        this.addToBagButton = addToBagButton;
        this.manufacturer = manufacturer;
        this.percentDiscount = percentDiscount;
        this.pointRating = pointRating;
        this.priceBeforeDiscount = priceBeforeDiscount;
        this.productBrand = productBrand;
        this.productName = productName;
        this.stickerMerch = stickerMerch;
    }
}
