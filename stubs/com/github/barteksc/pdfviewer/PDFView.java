// Plain stand-in for AndroidPdfViewer's PDFView (not served by any registry here; it only lets the
// project's code run): a View that renders nothing and keeps what fromUri(..)...load() gave it.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PDFView extends View {

    private Uri uri;
    private boolean swipeEnabled = true;
    private boolean swipeHorizontal;

    public PDFView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    public Configurator fromUri(@NonNull Uri uri) {
        return new Configurator(uri);
    }

    /** The document last loaded, or null. */
    @Nullable
    public Uri getUri() {
        return uri;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public boolean isSwipeHorizontal() {
        return swipeHorizontal;
    }

    public class Configurator {
        private final Uri uri;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        @NonNull
        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        @NonNull
        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public void load() {
            PDFView.this.uri = uri;
            PDFView.this.swipeEnabled = enableSwipe;
            PDFView.this.swipeHorizontal = swipeHorizontal;
            invalidate();
        }
    }
}
