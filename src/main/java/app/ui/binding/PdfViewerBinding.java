/*
 * Wraps the PDF viewer fragment layout: the app bar, collapsing toolbar, expanded header image,
 * PDFView library widget, subtitle and toolbar. Both inflate overloads lead to one inflate method
 * that builds fragment_pdf_viewer and calls bind. bind looks up all six children in turn, throws
 * on the first absent one, and casts the root to ConstraintLayout for the private constructor.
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

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import sg.torrodex.app.R;

// Binding for PDF viewer fragment: app bar with collapsing toolbar, expanded image, subtitle and PDFView area.
public final class PdfViewerBinding {
    private final ConstraintLayout rootView;
    public final AppBarLayout appBarLayout;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final AppCompatImageView expandedImage;
    /**
     * A library widget stored as it is; this binding loads no document into it.
     */
    public final PDFView pdfView;
    public final AppCompatTextView subtitle;
    public final MaterialToolbar toolbar;

    private PdfViewerBinding(ConstraintLayout root,
                             AppBarLayout appBarLayout,
                             CollapsingToolbarLayout collapsingToolbar,
                             AppCompatImageView expandedImage,
                             PDFView pdfView,
                             AppCompatTextView subtitle,
                             MaterialToolbar toolbar) {
        this.rootView = root;
        this.appBarLayout = appBarLayout;
        this.collapsingToolbar = collapsingToolbar;
        this.expandedImage = expandedImage;
        this.pdfView = pdfView;
        this.subtitle = subtitle;
        this.toolbar = toolbar;
    }

    /**
     * The lookups follow the same order as the fields. The first missing id aborts with a
     * NullPointerException carrying its resource name, and views later in the sequence are then
     * not searched. The root must be a ConstraintLayout for the closing cast.
     */
    public static PdfViewerBinding bind(@NonNull View root) {
        int id = R.id.app_bar_layout;
        AppBarLayout appBar = ViewBindings.findChildViewById(root, id);
        if (appBar == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.collapsing_toolbar;
        CollapsingToolbarLayout collapsing = ViewBindings.findChildViewById(root, id);
        if (collapsing == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.expandedImage;
        AppCompatImageView expanded = ViewBindings.findChildViewById(root, id);
        if (expanded == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.pdfView;
        PDFView pdf = ViewBindings.findChildViewById(root, id);
        if (pdf == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.subTitle;
        AppCompatTextView subTitle = ViewBindings.findChildViewById(root, id);
        if (subTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.toolbar;
        MaterialToolbar toolbar = ViewBindings.findChildViewById(root, id);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        return new PdfViewerBinding((ConstraintLayout) root, appBar, collapsing, expanded, pdf, subTitle, toolbar);
    }

    /**
     * Inflating with attachToRoot false returns the fragment layout's own root, so bind can cast
     * it. addView attaches only on request and then needs a non-null parent.
     */
    public static PdfViewerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_pdf_viewer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A shortcut with no parent: the inflated root gets no layout params derived from a parent and
     * is left unattached.
     */
    public static PdfViewerBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing false here means addView is never called on the null parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
