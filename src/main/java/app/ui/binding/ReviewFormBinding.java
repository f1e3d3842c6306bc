package app.ui.binding;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.zenvavo.ui.widgets.CoverImageView;

/**
 * Binding of the new review's type sheet (app.review.ui.ReviewFormFragment): its close and submit
 * buttons, the rules checkbox, the title's cover, name and subtitle, and the review types' radio
 * group. Built by hand by the sheet's createBinding; its layout is reached only through NPFog.
 */
public final class ReviewFormBinding implements ViewBinding {

    public final NestedScrollView root;
    public final MaterialButton button;
    public final MaterialButton submitButton;
    public final AppCompatCheckBox checkBox;
    public final CoverImageView imageView;
    public final RadioGroup radioGroup;
    public final TextView titleView;
    public final TextView subtitleView;

    public ReviewFormBinding(NestedScrollView root, MaterialButton button, MaterialButton submitButton,
                             AppCompatCheckBox checkBox, CoverImageView imageView, RadioGroup radioGroup,
                             TextView titleView, TextView subtitleView) {
        this.root = root;
        this.button = button;
        this.submitButton = submitButton;
        this.checkBox = checkBox;
        this.imageView = imageView;
        this.radioGroup = radioGroup;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
