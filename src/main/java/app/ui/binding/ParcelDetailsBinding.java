/*
 * Binds a layout whose root is a LinearLayoutCompat holding a RecyclerView found under
 * rvDeliveryProduct and a text view found under tvParcelDetails. Callers bind an already inflated
 * view through bind.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import sg.torrodex.app.R;

public final class ParcelDetailsBinding {
    @NonNull
    private final LinearLayoutCompat rootView;
    @NonNull
    public final RecyclerView deliveryProductList;
    @NonNull
    public final AppCompatTextView parcelDetailsText;

    /**
     * rvDeliveryProduct is looked up before tvParcelDetails, so when both are missing the error
     * names rvDeliveryProduct. Casting the root to LinearLayoutCompat throws ClassCastException
     * for any other root type.
     */
    @NonNull
    public static ParcelDetailsBinding bind(@NonNull View view) {
        int id = R.id.rvDeliveryProduct;
        RecyclerView deliveryProductList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.rvDeliveryProduct);
        if (deliveryProductList != null) {
            id = R.id.tvParcelDetails;
            AppCompatTextView parcelDetailsText = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.tvParcelDetails);
            if (parcelDetailsText != null) {
                return new ParcelDetailsBinding((LinearLayoutCompat) view, deliveryProductList, parcelDetailsText);
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the same view that was given to bind, now typed as LinearLayoutCompat.
     */
    @NonNull
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }

    private ParcelDetailsBinding(@NonNull LinearLayoutCompat rootView, @NonNull RecyclerView deliveryProductList, @NonNull AppCompatTextView parcelDetailsText) {
        this.rootView = rootView;
        this.deliveryProductList = deliveryProductList;
        this.parcelDetailsText = parcelDetailsText;
    }
}
