/*
 * Holds the row's root, clear button and title as final fields set only by the constructor, with
 * no lookup or null check of its own.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

/**
 * Filter title row with its clear button. Built by app.ui.helpers.BindingInflater.
 */
public final class ButtonBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final MaterialButton button;
    public final TextView titleText;

    public ButtonBinding(LinearLayout rootView, MaterialButton button, TextView titleText) {
        this.rootView = rootView;
        this.button = button;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
