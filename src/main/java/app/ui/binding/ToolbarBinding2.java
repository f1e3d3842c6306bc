/*
 * Holds a ConstraintLayout root, a MaterialButton and a MaterialToolbar. It has no inflate or bind
 * method, so callers look up the views themselves, and getRoot returns the ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class ToolbarBinding2 implements ViewBinding {

    public final ConstraintLayout rootLayout;
    public final MaterialButton actionButton;
    public final MaterialToolbar toolbar;

    public ToolbarBinding2(ConstraintLayout rootLayout, MaterialButton actionButton, MaterialToolbar toolbar) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.toolbar = toolbar;
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
