/*
 * Keeps a NestedScrollView root, a LinearLayout and a Material Slider in final fields; getRoot
 * returns the scroll view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;

public final class SliderScrollBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootScroll;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final Slider slider;

    /**
     * Built only through this constructor, which stores the three views as given, with no check
     * that they belong to rootScroll.
     */
    public SliderScrollBinding(
            @NonNull NestedScrollView rootScroll,
            @NonNull LinearLayout contentLayout,
            @NonNull Slider slider) {
        this.rootScroll = rootScroll;
        this.contentLayout = contentLayout;
        this.slider = slider;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootScroll;
    }
}
