package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Binding of a title's card: its cover, title, subtitle and a value text, with one button. The
 * code that inflates the card looks the views up and hands them to the constructor.
 */
public final class InfoCardBinding implements ViewBinding {

    public final ConstraintLayout rootView;
    public final MaterialButton button;
    public final ShapeableImageView imageView;
    public final TextView value;
    public final TextView title;
    public final TextView subtitle;

    public InfoCardBinding(ConstraintLayout rootView, MaterialButton button, ShapeableImageView imageView,
            TextView value, TextView title, TextView subtitle) {
        this.rootView = rootView;
        this.button = button;
        this.imageView = imageView;
        this.value = value;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
