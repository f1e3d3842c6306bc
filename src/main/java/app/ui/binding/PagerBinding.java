/*
 * Pairs a FrameLayout root with a ViewPager2, built only through the constructor with no lookup or
 * check.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

public final class PagerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final ViewPager2 viewPager;

    public PagerBinding(
            @NonNull FrameLayout rootLayout,
            @NonNull ViewPager2 viewPager) {
        this.rootLayout = rootLayout;
        this.viewPager = viewPager;
    }

    /**
     * Narrows the return type to FrameLayout, so callers holding a PagerBinding get the concrete
     * root without a cast.
     */
    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }
}
