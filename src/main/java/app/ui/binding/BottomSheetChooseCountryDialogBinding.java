/*
 * Holds direct references to the views of the country-choosing bottom sheet layout so callers
 * reach them without repeated lookups. Either inflate overload builds the view tree and hands it
 * to bind. bind finds five required child views and fails with a NullPointerException naming the
 * first one absent; otherwise it wraps them with the root in a new instance. The constructor is
 * private, so bind is the only way to get an instance, and every field is final once built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import sg.torrodex.app.R;
import sg.torrodex.app.common.view.CustomParentRecyclerView;

public final class BottomSheetChooseCountryDialogBinding {

    /**
     * Root of the inflated layout, kept private and exposed through getRoot; bind casts it to
     * ConstraintLayout, so a layout with another root type fails there with a ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnContinue;

    @NonNull
    public final LottieAnimationView loader;

    @NonNull
    public final CustomParentRecyclerView rvChooseCountry;

    @NonNull
    public final AppCompatTextView tvTitle;

    @NonNull
    public final AppCompatTextView tvTitleOnly;

    private BottomSheetChooseCountryDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnContinue,
                                                  @NonNull LottieAnimationView loader, @NonNull CustomParentRecyclerView rvChooseCountry,
                                                  @NonNull AppCompatTextView tvTitle, @NonNull AppCompatTextView tvTitleOnly) {
        this.rootView = rootView;
        this.btnContinue = btnContinue;
        this.loader = loader;
        this.rvChooseCountry = rvChooseCountry;
        this.tvTitle = tvTitle;
        this.tvTitleOnly = tvTitleOnly;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetChooseCountryDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent gives the root no parent-derived layout params, and attachToParent must
        // stay false here, since true would call addView on null.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomSheetChooseCountryDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                                ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false so the returned View is the layout root itself;
        // the parent still supplies layout params, and attaching is then done by hand below.
        // Passing attachToParent true with a null parent throws a NullPointerException at addView.
        View root = inflater.inflate(R.layout.bottom_sheet_choose_country_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetChooseCountryDialogBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the first missing one can be reported.
        int id;
        missingId:
        {
            id = R.id.btnContinue;
            Button btnContinue = ViewBindings.findChildViewById(rootView, id);
            if (btnContinue == null) {
                break missingId;
            }

            id = R.id.loader;
            LottieAnimationView loader = ViewBindings.findChildViewById(rootView, id);
            if (loader == null) {
                break missingId;
            }

            id = R.id.rvChooseCountry;
            CustomParentRecyclerView rvChooseCountry = ViewBindings.findChildViewById(rootView, id);
            if (rvChooseCountry == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tvTitleOnly;
            AppCompatTextView tvTitleOnly = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleOnly == null) {
                break missingId;
            }

            // Reached only when all five lookups found a view.
            return new BottomSheetChooseCountryDialogBinding((ConstraintLayout) rootView, btnContinue,
                    loader, rvChooseCountry, tvTitle, tvTitleOnly);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
