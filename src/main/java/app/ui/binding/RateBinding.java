/*
 * Wraps a range row's two text inputs and its label in final fields, stored once by the
 * constructor from views the caller found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.textfield.TextInputEditText;

import androidx.viewbinding.ViewBinding;

/**
 * Filter range row: the lower and upper bound inputs and the title. Built by app.ui.helpers.BindingInflater.
 */
public final class RateBinding implements ViewBinding {

    public final ConstraintLayout rootView;
    public final TextInputEditText minValueInput;
    public final TextInputEditText maxValueInput;
    public final TextView titleText;

    /**
     * Both inputs have the same type, so the lower bound view must be passed before the upper one;
     * nothing here checks the order or nulls.
     */
    public RateBinding(ConstraintLayout rootView, TextInputEditText minValueInput, TextInputEditText maxValueInput, TextView titleText) {
        this.rootView = rootView;
        this.minValueInput = minValueInput;
        this.maxValueInput = maxValueInput;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
