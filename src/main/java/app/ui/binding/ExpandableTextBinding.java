package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.zenvavo.ui.widgets.LibChipGroup;
import ru.zenvavo.ui.widgets.NonScrollingTextView;

/** Binding of the expandable text item: the toggle button, the chip group and the text. */
public final class ExpandableTextBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final MaterialButton button;

    @NonNull
    public final LibChipGroup chipGroup;

    @NonNull
    public final NonScrollingTextView textView;

    public ExpandableTextBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull MaterialButton button,
            @NonNull LibChipGroup chipGroup,
            @NonNull NonScrollingTextView textView) {
        this.rootLayout = rootLayout;
        this.button = button;
        this.chipGroup = chipGroup;
        this.textView = textView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
