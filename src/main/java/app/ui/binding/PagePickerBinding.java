/*
 * Bundles the page picker's scroll root, two buttons, row layout and NumberPicker into final
 * fields so the sheet can wire them once after inflating; getRoot gives back the scroll view to be
 * shown.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.shawnlin.numberpicker.NumberPicker;

/**
 * The page picker sheet: its two buttons, the row layout and the page number picker, stored as
 * given, without null checks.
 */
public final class PagePickerBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootScroll;

    @NonNull
    public final MaterialButton button;

    @NonNull
    public final MaterialButton button1;

    @NonNull
    public final LinearLayout layout;

    @NonNull
    public final NumberPicker picker;

    public PagePickerBinding(
            @NonNull NestedScrollView rootScroll,
            @NonNull MaterialButton button,
            @NonNull MaterialButton button1,
            @NonNull LinearLayout layout,
            @NonNull NumberPicker picker) {
        this.rootScroll = rootScroll;
        this.button = button;
        this.button1 = button1;
        this.layout = layout;
        this.picker = picker;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootScroll;
    }
}
