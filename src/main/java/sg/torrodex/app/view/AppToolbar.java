package sg.torrodex.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * The app's screen toolbar: a MaterialToolbar with a back arrow whose tap runs the callback given
 * to setOnBackButtonClick.
 */
public class AppToolbar extends MaterialToolbar {

    public AppToolbar(@NonNull Context context) {
        this(context, null);
    }

    public AppToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
    }

    public void setOnBackButtonClick(@NonNull Runnable onBack) {
        setNavigationOnClickListener(v -> onBack.run());
    }
}
