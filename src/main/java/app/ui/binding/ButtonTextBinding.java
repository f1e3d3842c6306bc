/*
 * Holds a LinearLayout root plus a MaterialButton and a TextView in final fields; getRoot returns
 * that root for callers that attach or show the group.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class ButtonTextBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final TextView labelText;

    /**
     * Assigns the views as given; nothing checks that they are non-null or that both sit inside
     * rootLayout.
     */
    public ButtonTextBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull MaterialButton actionButton,
            @NonNull TextView labelText) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.labelText = labelText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
