package app.ui.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

/**
 * The catalog's filter sheet (app.ui.helpers.FiltersFragment): its layout is reached only through
 * NPFog, so the sheet looks its views up and hands them in.
 */
public final class AppBarBindingB implements ViewBinding {
    public final ConstraintLayout root;
    public final AppBarLayout appBar;
    public final MaterialButton buttonReset;
    public final TextView textTitle;

    public AppBarBindingB(ConstraintLayout root, AppBarLayout appBar, MaterialButton buttonReset, TextView textTitle) {
        this.root = root;
        this.appBar = appBar;
        this.buttonReset = buttonReset;
        this.textTitle = textTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
