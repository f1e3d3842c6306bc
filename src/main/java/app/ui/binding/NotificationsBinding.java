/*
 * Carries the views of a screen with an app bar, tabs, a pager, a row of buttons and a count text,
 * all handed in ready-made by the code that inflates the layout; the fields are final, so the set
 * never changes after construction.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

/**
 * The notifications tab's screen (NotificationsFragment2): its layout is reached only through
 * NPFog, so the screen looks its views up and hands them in.
 */
public final class NotificationsBinding implements ViewBinding {
    public final CoordinatorLayout root;
    public final AppBarLayout appBar;
    public final MaterialButton filterButton;
    public final MaterialButton nextButton;
    public final MaterialButton optionsButton;
    public final MaterialButton prevButton;
    public final LinearLayout controlsLayout;
    public final LinearLayout moreButton;
    public final TabLayout tabs;
    public final TextView countText;
    public final ViewPager2 pager;

    /**
     * Stores all eleven views as given, in parameter order, with no null checks; the four
     * MaterialButtons and the two LinearLayouts share a type, so they must be passed in the order
     * their names say.
     */
    public NotificationsBinding(CoordinatorLayout root, AppBarLayout appBar, MaterialButton filterButton,
            MaterialButton nextButton, MaterialButton optionsButton, MaterialButton prevButton,
            LinearLayout controlsLayout, LinearLayout moreButton, TabLayout tabs, TextView countText,
            ViewPager2 pager) {
        this.root = root;
        this.appBar = appBar;
        this.filterButton = filterButton;
        this.nextButton = nextButton;
        this.optionsButton = optionsButton;
        this.prevButton = prevButton;
        this.controlsLayout = controlsLayout;
        this.moreButton = moreButton;
        this.tabs = tabs;
        this.countText = countText;
        this.pager = pager;
    }

    /**
     * Returns the CoordinatorLayout typed as such, so callers can use it without a cast.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
