package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import ru.zenvavo.ui.widgets.ThreeStateCheckbox;

import androidx.viewbinding.ViewBinding;

/**
 * Filter checkbox row: its description button (the anchor of the description that a long press shows,
 * LongClickHandler kind 0), the three-state checkbox and its title. Built by app.ui.helpers.BindingInflater.
 */
public final class ThreeStateBinding implements ViewBinding {

    public final ConstraintLayout rootView;
    public final ImageView buttonDesc;
    public final ThreeStateCheckbox checkbox;
    public final TextView titleText;

    public ThreeStateBinding(ConstraintLayout rootView, ImageView buttonDesc, ThreeStateCheckbox checkbox, TextView titleText) {
        this.rootView = rootView;
        this.buttonDesc = buttonDesc;
        this.checkbox = checkbox;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
