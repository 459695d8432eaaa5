/*
 * Binds the purchase-detail fragment layout and exposes a copy icon, a header chip group, three
 * chips, header and main containers, an order-id row, a progress bar, a content list and order
 * date and id texts. Both inflate overloads end in bind; the single-argument form passes a null
 * parent and never attaches. bind resolves the twelve children in field order and throws a
 * NullPointerException naming the first that is absent. Only when all are found does it cast the
 * root to ConstraintLayout and build the binding, so a returned binding has no null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import sg.torrodex.app.R;

public final class PurchaseHistoryDetailBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView btnCopyToClipboard;

    @NonNull
    public final ChipGroup chipGroupHeader;

    @NonNull
    public final Chip chipParcels;

    @NonNull
    public final Chip chipReturn;

    @NonNull
    public final Chip chipScanPay;

    /**
     * Shares the ConstraintLayout type with the root, but it is a child found by id, while the
     * root is reached only through getRoot.
     */
    @NonNull
    public final ConstraintLayout layoutHeader;

    @NonNull
    public final LinearLayoutCompat layoutMain;

    @NonNull
    public final RelativeLayout layoutOrderId;

    /**
     * A plain ProgressBar, not a Lottie view as in the web screens.
     */
    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final RecyclerView rvBodyContent;

    @NonNull
    public final AppCompatTextView tvOrderDate;

    @NonNull
    public final AppCompatTextView tvOrderId;

    private PurchaseHistoryDetailBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView btnCopyToClipboard, @NonNull ChipGroup chipGroupHeader,
            @NonNull Chip chipParcels, @NonNull Chip chipReturn, @NonNull Chip chipScanPay,
            @NonNull ConstraintLayout layoutHeader, @NonNull LinearLayoutCompat layoutMain,
            @NonNull RelativeLayout layoutOrderId, @NonNull ProgressBar progress,
            @NonNull RecyclerView rvBodyContent, @NonNull AppCompatTextView tvOrderDate,
            @NonNull AppCompatTextView tvOrderId) {
        this.rootView = rootView;
        this.btnCopyToClipboard = btnCopyToClipboard;
        this.chipGroupHeader = chipGroupHeader;
        this.chipParcels = chipParcels;
        this.chipReturn = chipReturn;
        this.chipScanPay = chipScanPay;
        this.layoutHeader = layoutHeader;
        this.layoutMain = layoutMain;
        this.layoutOrderId = layoutOrderId;
        this.progress = progress;
        this.rvBodyContent = rvBodyContent;
        this.tvOrderDate = tvOrderDate;
        this.tvOrderId = tvOrderId;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PurchaseHistoryDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and false mean no parent layout params and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PurchaseHistoryDetailBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the layout params; the root is attached in the next step when
        // asked.
        View root = inflater.inflate(R.layout.fragment_purchase_history_detail, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PurchaseHistoryDetailBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id for the error message.
        int id;
        // Example: if the first four lookups succeed and chip_scan_pay is absent, id holds
        // R.id.chip_scan_pay at the break, and the seven views after it are never looked up.
        missingId: {
            id = R.id.btnCopyToClipboard;
            // findChildViewById's generic return means a view of another class fails here with
            // ClassCastException instead of leading to the break.
            AppCompatImageView btnCopyToClipboard = ViewBindings.findChildViewById(rootView, id);
            if (btnCopyToClipboard == null) {
                break missingId;
            }

            id = R.id.chip_group_header;
            ChipGroup chipGroupHeader = ViewBindings.findChildViewById(rootView, id);
            if (chipGroupHeader == null) {
                break missingId;
            }

            id = R.id.chip_parcels;
            Chip chipParcels = ViewBindings.findChildViewById(rootView, id);
            if (chipParcels == null) {
                break missingId;
            }

            id = R.id.chip_return;
            Chip chipReturn = ViewBindings.findChildViewById(rootView, id);
            if (chipReturn == null) {
                break missingId;
            }

            id = R.id.chip_scan_pay;
            Chip chipScanPay = ViewBindings.findChildViewById(rootView, id);
            if (chipScanPay == null) {
                break missingId;
            }

            id = R.id.layout_header;
            ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
            if (layoutHeader == null) {
                break missingId;
            }

            id = R.id.layoutMain;
            LinearLayoutCompat layoutMain = ViewBindings.findChildViewById(rootView, id);
            if (layoutMain == null) {
                break missingId;
            }

            id = R.id.layoutOrderId;
            RelativeLayout layoutOrderId = ViewBindings.findChildViewById(rootView, id);
            if (layoutOrderId == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.rvBodyContent;
            RecyclerView rvBodyContent = ViewBindings.findChildViewById(rootView, id);
            if (rvBodyContent == null) {
                break missingId;
            }

            id = R.id.tvOrderDate;
            AppCompatTextView tvOrderDate = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderDate == null) {
                break missingId;
            }

            id = R.id.tvOrderId;
            AppCompatTextView tvOrderId = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderId == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new PurchaseHistoryDetailBinding((ConstraintLayout) rootView, btnCopyToClipboard,
                    chipGroupHeader, chipParcels, chipReturn, chipScanPay, layoutHeader, layoutMain,
                    layoutOrderId, progress, rvBodyContent, tvOrderDate, tvOrderId);
        }
        // Only reached through a break, so id names the first missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
