/*
 * Pairs a LinearLayout root with a MaterialButton. There is no inflate or bind method, so whoever
 * builds it must pass views already taken from the same tree.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class ButtonRowBinding2 implements ViewBinding {

    public final LinearLayout rootLayout;
    public final MaterialButton actionButton;

    public ButtonRowBinding2(LinearLayout rootLayout, MaterialButton actionButton) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
