package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.zenvavo.ui.widgets.LibChipGroup;
import ru.zenvavo.ui.widgets.NonScrollingTextView;

/** Binding of the expandable text item: the expand button, the tag chips and the text (field names as ChipGroupPreDrawListener reads them). */
public final class ExpandableTextBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final MaterialButton buttonExpand;

    @NonNull
    public final LibChipGroup chipGroupTags;

    @NonNull
    public final NonScrollingTextView text;

    public ExpandableTextBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull MaterialButton button,
            @NonNull LibChipGroup chipGroup,
            @NonNull NonScrollingTextView textView) {
        this.rootLayout = rootLayout;
        this.buttonExpand = button;
        this.chipGroupTags = chipGroup;
        this.text = textView;
    }

    /** The text view, as HeightAnimatorListener names it. */
    @NonNull
    public NonScrollingTextView getTextView() {
        return text;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
