/*
 * Gives typed access to the 31 child views of a return-detail card layout, whose root must be a
 * MaterialCardView. inflate builds the tree and passes it to bind, which looks the children up one
 * by one in a fixed order. bind stops at the first absent id and throws a NullPointerException
 * carrying that id's resource name. Only when all 31 are found does bind call the private
 * constructor, which copies each view into a public final field; the instance then hands those
 * references out and holds no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

import sg.torrodex.app.R;

/**
 * Binding for {@code R.layout.layout_onereturn_detail}.
 */
public final class OneReturnDetailBinding {

    /**
     * Private so callers reach the root only through getRoot; it is the same View object inflate
     * created or bind received, not a copy.
     */
    @NonNull
    private final MaterialCardView rootView;

    /**
     * Returns the card that bind received, which is the object inflate added to the parent when
     * attachToParent was true.
     */
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    /**
     * Like every field below, bound in bind from the view with the matching R.id and cast to the
     * declared type; if the layout gives that id a different widget class, bind fails with a
     * ClassCastException rather than a NullPointerException.
     */
    @NonNull
    public final AppCompatImageView btnCopyToClipboard;

    @NonNull
    public final Button btnExpandCollapse;

    @NonNull
    public final Chip btnMethodAction;

    /**
     * headerLayout and layoutDetails are looked up independently, and the binding links neither of
     * them to btnExpandCollapse.
     */
    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final LinearLayout layoutDetails;

    @NonNull
    public final LinearLayoutCompat layoutMethod;

    @NonNull
    public final ConstraintLayout layoutRefundSummary;

    /**
     * The binding only stores these four lists; it sets no adapter or layout manager on them
     * itself.
     */
    @NonNull
    public final RecyclerView rvProducts;

    @NonNull
    public final RecyclerView rvRejectedProducts;

    @NonNull
    public final RecyclerView rvReturnedProducts;

    @NonNull
    public final RecyclerView rvTrackingStatus;

    /**
     * None of the text views below gets any text from this class; it only stores the references
     * bind found.
     */
    @NonNull
    public final AppCompatTextView tvDeliveryFee;

    @NonNull
    public final AppCompatTextView tvDeliveryFeeRefund;

    @NonNull
    public final AppCompatTextView tvDeliveryFeeRefundTitle;

    @NonNull
    public final AppCompatTextView tvDeliveryFeeTitle;

    @NonNull
    public final AppCompatTextView tvEstimatedRefund;

    @NonNull
    public final AppCompatTextView tvEstimatedRefundTitle;

    @NonNull
    public final AppCompatTextView tvMethodDesc;

    @NonNull
    public final AppCompatTextView tvMethodName;

    @NonNull
    public final AppCompatTextView tvMethodTitle;

    @NonNull
    public final AppCompatTextView tvProductsRefund;

    @NonNull
    public final AppCompatTextView tvProductsRefundTitle;

    @NonNull
    public final AppCompatTextView tvProductsTitle;

    @NonNull
    public final AppCompatTextView tvProductsTotal;

    @NonNull
    public final AppCompatTextView tvProductsTotalTitle;

    @NonNull
    public final AppCompatTextView tvRejectedProductsTitle;

    /**
     * tvReturnId is a plain text view here; btnCopyToClipboard is stored separately and the
     * binding wires no click behaviour between them.
     */
    @NonNull
    public final AppCompatTextView tvReturnId;

    @NonNull
    public final AppCompatTextView tvReturnLabel;

    @NonNull
    public final AppCompatTextView tvReturnToSeller;

    @NonNull
    public final AppCompatTextView tvReturnedProductsTitle;

    @NonNull
    public final AppCompatTextView tvSummaryTitle;

    /**
     * Private and reached only from bind, which passes views already checked for null. The
     * parameter order must match the order bind uses in its return statement: many parameters
     * share the type AppCompatTextView, so a swap would compile yet wire the wrong view to a
     * field.
     */
    private OneReturnDetailBinding(@NonNull MaterialCardView rootView, @NonNull AppCompatImageView btnCopyToClipboard,
            @NonNull Button btnExpandCollapse, @NonNull Chip btnMethodAction, @NonNull ConstraintLayout headerLayout,
            @NonNull LinearLayout layoutDetails, @NonNull LinearLayoutCompat layoutMethod,
            @NonNull ConstraintLayout layoutRefundSummary, @NonNull RecyclerView rvProducts,
            @NonNull RecyclerView rvRejectedProducts, @NonNull RecyclerView rvReturnedProducts,
            @NonNull RecyclerView rvTrackingStatus, @NonNull AppCompatTextView tvDeliveryFee,
            @NonNull AppCompatTextView tvDeliveryFeeRefund, @NonNull AppCompatTextView tvDeliveryFeeRefundTitle,
            @NonNull AppCompatTextView tvDeliveryFeeTitle, @NonNull AppCompatTextView tvEstimatedRefund,
            @NonNull AppCompatTextView tvEstimatedRefundTitle, @NonNull AppCompatTextView tvMethodDesc,
            @NonNull AppCompatTextView tvMethodName, @NonNull AppCompatTextView tvMethodTitle,
            @NonNull AppCompatTextView tvProductsRefund, @NonNull AppCompatTextView tvProductsRefundTitle,
            @NonNull AppCompatTextView tvProductsTitle, @NonNull AppCompatTextView tvProductsTotal,
            @NonNull AppCompatTextView tvProductsTotalTitle, @NonNull AppCompatTextView tvRejectedProductsTitle,
            @NonNull AppCompatTextView tvReturnId, @NonNull AppCompatTextView tvReturnLabel,
            @NonNull AppCompatTextView tvReturnToSeller, @NonNull AppCompatTextView tvReturnedProductsTitle,
            @NonNull AppCompatTextView tvSummaryTitle) {
        // Plain reference copies; nothing is cloned or validated here, so the non-null guarantee
        // rests entirely on bind.
        this.rootView = rootView;
        this.btnCopyToClipboard = btnCopyToClipboard;
        this.btnExpandCollapse = btnExpandCollapse;
        this.btnMethodAction = btnMethodAction;
        this.headerLayout = headerLayout;
        this.layoutDetails = layoutDetails;
        this.layoutMethod = layoutMethod;
        this.layoutRefundSummary = layoutRefundSummary;
        this.rvProducts = rvProducts;
        this.rvRejectedProducts = rvRejectedProducts;
        this.rvReturnedProducts = rvReturnedProducts;
        this.rvTrackingStatus = rvTrackingStatus;
        this.tvDeliveryFee = tvDeliveryFee;
        this.tvDeliveryFeeRefund = tvDeliveryFeeRefund;
        this.tvDeliveryFeeRefundTitle = tvDeliveryFeeRefundTitle;
        this.tvDeliveryFeeTitle = tvDeliveryFeeTitle;
        this.tvEstimatedRefund = tvEstimatedRefund;
        this.tvEstimatedRefundTitle = tvEstimatedRefundTitle;
        this.tvMethodDesc = tvMethodDesc;
        this.tvMethodName = tvMethodName;
        this.tvMethodTitle = tvMethodTitle;
        this.tvProductsRefund = tvProductsRefund;
        this.tvProductsRefundTitle = tvProductsRefundTitle;
        this.tvProductsTitle = tvProductsTitle;
        this.tvProductsTotal = tvProductsTotal;
        this.tvProductsTotalTitle = tvProductsTotalTitle;
        this.tvRejectedProductsTitle = tvRejectedProductsTitle;
        this.tvReturnId = tvReturnId;
        this.tvReturnLabel = tvReturnLabel;
        this.tvReturnToSeller = tvReturnToSeller;
        this.tvReturnedProductsTitle = tvReturnedProductsTitle;
        this.tvSummaryTitle = tvSummaryTitle;
    }

    /**
     * Only a three-argument inflate exists here, so callers must pass a parent or null explicitly.
     * The layout is always inflated with attachToRoot false, so the returned View is the card
     * itself and not the parent; a non-null parent still provides layout params. attachToParent
     * true with a null parent throws a NullPointerException from addView.
     */
    @NonNull
    public static OneReturnDetailBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_onereturn_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so a missing child still fails even though the card has
        // already been attached to parent.
        return bind(root);
    }

    @NonNull
    public static OneReturnDetailBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the first missing one can be reported.
        int id;
        // Each step below sets id before looking it up, so when a break leaves the block, id names
        // exactly the view that was absent. Worked case: if tvMethodName (19th lookup) and
        // tvReturnId (27th) were both absent, the 19th break fires first and the error names only
        // tvMethodName; the 27th is never checked.
        missingId:
        {
            // The type argument of findChildViewById is inferred from the left-hand variable, so
            // changing a field's type also changes which class the lookup result is cast to.
            id = R.id.btnCopyToClipboard;
            AppCompatImageView btnCopyToClipboard = ViewBindings.findChildViewById(rootView, id);
            if (btnCopyToClipboard == null) {
                break missingId;
            }

            id = R.id.btnExpandCollapse;
            Button btnExpandCollapse = ViewBindings.findChildViewById(rootView, id);
            if (btnExpandCollapse == null) {
                break missingId;
            }

            id = R.id.btnMethodAction;
            Chip btnMethodAction = ViewBindings.findChildViewById(rootView, id);
            if (btnMethodAction == null) {
                break missingId;
            }

            id = R.id.headerLayout;
            ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.layoutDetails;
            LinearLayout layoutDetails = ViewBindings.findChildViewById(rootView, id);
            if (layoutDetails == null) {
                break missingId;
            }

            id = R.id.layoutMethod;
            LinearLayoutCompat layoutMethod = ViewBindings.findChildViewById(rootView, id);
            if (layoutMethod == null) {
                break missingId;
            }

            id = R.id.layoutRefundSummary;
            ConstraintLayout layoutRefundSummary = ViewBindings.findChildViewById(rootView, id);
            if (layoutRefundSummary == null) {
                break missingId;
            }

            // The four lists are looked up back to back; a layout that drops any one of them stops
            // here before any text view is checked.
            id = R.id.rvProducts;
            RecyclerView rvProducts = ViewBindings.findChildViewById(rootView, id);
            if (rvProducts == null) {
                break missingId;
            }

            id = R.id.rvRejectedProducts;
            RecyclerView rvRejectedProducts = ViewBindings.findChildViewById(rootView, id);
            if (rvRejectedProducts == null) {
                break missingId;
            }

            id = R.id.rvReturnedProducts;
            RecyclerView rvReturnedProducts = ViewBindings.findChildViewById(rootView, id);
            if (rvReturnedProducts == null) {
                break missingId;
            }

            id = R.id.rvTrackingStatus;
            RecyclerView rvTrackingStatus = ViewBindings.findChildViewById(rootView, id);
            if (rvTrackingStatus == null) {
                break missingId;
            }

            // All 20 remaining lookups are AppCompatTextView; their order matters only for which
            // absent id gets reported first.
            id = R.id.tvDeliveryFee;
            AppCompatTextView tvDeliveryFee = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliveryFee == null) {
                break missingId;
            }

            id = R.id.tvDeliveryFeeRefund;
            AppCompatTextView tvDeliveryFeeRefund = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliveryFeeRefund == null) {
                break missingId;
            }

            id = R.id.tvDeliveryFeeRefundTitle;
            AppCompatTextView tvDeliveryFeeRefundTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliveryFeeRefundTitle == null) {
                break missingId;
            }

            id = R.id.tvDeliveryFeeTitle;
            AppCompatTextView tvDeliveryFeeTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliveryFeeTitle == null) {
                break missingId;
            }

            id = R.id.tvEstimatedRefund;
            AppCompatTextView tvEstimatedRefund = ViewBindings.findChildViewById(rootView, id);
            if (tvEstimatedRefund == null) {
                break missingId;
            }

            id = R.id.tvEstimatedRefundTitle;
            AppCompatTextView tvEstimatedRefundTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvEstimatedRefundTitle == null) {
                break missingId;
            }

            id = R.id.tvMethodDesc;
            AppCompatTextView tvMethodDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvMethodDesc == null) {
                break missingId;
            }

            id = R.id.tvMethodName;
            AppCompatTextView tvMethodName = ViewBindings.findChildViewById(rootView, id);
            if (tvMethodName == null) {
                break missingId;
            }

            id = R.id.tvMethodTitle;
            AppCompatTextView tvMethodTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvMethodTitle == null) {
                break missingId;
            }

            id = R.id.tvProductsRefund;
            AppCompatTextView tvProductsRefund = ViewBindings.findChildViewById(rootView, id);
            if (tvProductsRefund == null) {
                break missingId;
            }

            id = R.id.tvProductsRefundTitle;
            AppCompatTextView tvProductsRefundTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvProductsRefundTitle == null) {
                break missingId;
            }

            id = R.id.tvProductsTitle;
            AppCompatTextView tvProductsTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvProductsTitle == null) {
                break missingId;
            }

            id = R.id.tvProductsTotal;
            AppCompatTextView tvProductsTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvProductsTotal == null) {
                break missingId;
            }

            id = R.id.tvProductsTotalTitle;
            AppCompatTextView tvProductsTotalTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvProductsTotalTitle == null) {
                break missingId;
            }

            id = R.id.tvRejectedProductsTitle;
            AppCompatTextView tvRejectedProductsTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvRejectedProductsTitle == null) {
                break missingId;
            }

            // tvReturnId is the 27th lookup; by this point 26 views have been found, but none of
            // them is kept if a later step fails, since the instance is only built at the end.
            id = R.id.tvReturnId;
            AppCompatTextView tvReturnId = ViewBindings.findChildViewById(rootView, id);
            if (tvReturnId == null) {
                break missingId;
            }

            id = R.id.tvReturnLabel;
            AppCompatTextView tvReturnLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvReturnLabel == null) {
                break missingId;
            }

            id = R.id.tvReturnToSeller;
            AppCompatTextView tvReturnToSeller = ViewBindings.findChildViewById(rootView, id);
            if (tvReturnToSeller == null) {
                break missingId;
            }

            id = R.id.tvReturnedProductsTitle;
            AppCompatTextView tvReturnedProductsTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvReturnedProductsTitle == null) {
                break missingId;
            }

            id = R.id.tvSummaryTitle;
            AppCompatTextView tvSummaryTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSummaryTitle == null) {
                break missingId;
            }

            // Reached only after all 31 lookups succeed. The cast to MaterialCardView throws a
            // ClassCastException if the layout root has another type, and arguments are passed by
            // position in constructor order.
            return new OneReturnDetailBinding((MaterialCardView) rootView, btnCopyToClipboard,
                    btnExpandCollapse, btnMethodAction, headerLayout, layoutDetails, layoutMethod,
                    layoutRefundSummary, rvProducts, rvRejectedProducts, rvReturnedProducts,
                    rvTrackingStatus, tvDeliveryFee, tvDeliveryFeeRefund, tvDeliveryFeeRefundTitle,
                    tvDeliveryFeeTitle, tvEstimatedRefund, tvEstimatedRefundTitle, tvMethodDesc,
                    tvMethodName, tvMethodTitle, tvProductsRefund, tvProductsRefundTitle,
                    tvProductsTitle, tvProductsTotal, tvProductsTotalTitle,
                    tvRejectedProductsTitle, tvReturnId, tvReturnLabel, tvReturnToSeller,
                    tvReturnedProductsTitle, tvSummaryTitle);
        }
        // getResourceName turns the int id into its full package:type/entry name, so the message
        // shows the id name; it throws Resources.NotFoundException if the id is unknown to these
        // resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
