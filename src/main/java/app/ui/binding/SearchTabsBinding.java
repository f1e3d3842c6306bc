/*
 * Inflates a screen with a search view, tabs, a pager and two buttons under an app bar, and binds
 * those views to final fields. inflate checks each id in a fixed nested order, updating viewId
 * before every lookup. It builds the binding once all views are present or throws a
 * NullPointerException naming the first missing id. The app bar and a content frame are required
 * but not kept, and getRoot returns the CoordinatorLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import np.NPFog;

import ru.zenvavo.R;
import ru.zenvavo.ui.widgets.LibSearchView;

/**
 * Fields are final and set only in the constructor; inflate is the one place that ties them to
 * layout ids.
 */
public final class SearchTabsBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    /**
     * Filled from R.id.button_primary, and secondaryButton from R.id.button_secondary; both share
     * a type, so swapping them in the constructor call would still compile.
     */
    @NonNull
    public final MaterialButton primaryButton;

    @NonNull
    public final MaterialButton secondaryButton;

    @NonNull
    public final MaterialCardView cardView;

    /**
     * LinearLayout from R.id.contentLayout, checked right after the required R.id.contentFrame,
     * which the binding does not keep.
     */
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final LibSearchView searchView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Held as a plain View from R.id.topDivider, so a view of any type satisfies it.
     */
    @NonNull
    public final View divider;

    /**
     * ViewPager2 from R.id.viewPager is the last lookup and the last constructor argument; the
     * binding sets no adapter on it and links no tabs to it.
     */
    @NonNull
    public final ViewPager2 viewPager;

    public SearchTabsBinding(
            @NonNull CoordinatorLayout rootLayout,
            @NonNull MaterialButton primaryButton,
            @NonNull MaterialButton secondaryButton,
            @NonNull MaterialCardView cardView,
            @NonNull LinearLayout contentLayout,
            @NonNull LibSearchView searchView,
            @NonNull TabLayout tabLayout,
            @NonNull TextView titleText,
            @NonNull MaterialToolbar toolbar,
            @NonNull View divider,
            @NonNull ViewPager2 viewPager) {
        this.rootLayout = rootLayout;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.cardView = cardView;
        this.contentLayout = contentLayout;
        this.searchView = searchView;
        this.tabLayout = tabLayout;
        this.titleText = titleText;
        this.toolbar = toolbar;
        this.divider = divider;
        this.viewPager = viewPager;
    }

    /**
     * Inflates without attaching to parent and resolves views from the new root; parent only lends
     * layout parameters. Each failed lookup skips the rest of the chain and falls through to the
     * shared throw below.
     */
    @NonNull
    public static SearchTabsBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent) {
        // The layout resource id comes from NPFog.d with a fixed argument; the result is cast to
        // CoordinatorLayout only at the final constructor call.
        View view = layoutInflater.inflate(NPFog.d(2071641629), parent, false);
        // viewId starts at the app bar id. For example, with the app bar and both buttons present
        // but R.id.cardView absent, it holds R.id.cardView when the throw runs.
        int viewId = R.id.appBarLayout;
        // The app bar is typed as the Material AppBarLayout here and kept in no field, yet its
        // absence still stops inflate.
        AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(view, R.id.appBarLayout);
        if (appBarLayout != null) {
            viewId = R.id.button_primary;
            MaterialButton primaryButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.button_primary);
            if (primaryButton != null) {
                viewId = R.id.button_secondary;
                MaterialButton secondaryButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.button_secondary);
                if (secondaryButton != null) {
                    viewId = R.id.cardView;
                    MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.cardView);
                    if (cardView != null) {
                        viewId = R.id.contentFrame;
                        // contentFrame only checks presence: a missing R.id.contentFrame throws,
                        // but a found one is dropped.
                        FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(view, R.id.contentFrame);
                        if (contentFrame != null) {
                            viewId = R.id.contentLayout;
                            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.contentLayout);
                            if (contentLayout != null) {
                                viewId = R.id.searchView;
                                LibSearchView searchView = (LibSearchView) ViewBindings.findChildViewById(view, R.id.searchView);
                                if (searchView != null) {
                                    viewId = R.id.tabLayout;
                                    TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, R.id.tabLayout);
                                    if (tabLayout != null) {
                                        viewId = R.id.titleText;
                                        TextView titleText = (TextView) ViewBindings.findChildViewById(view, R.id.titleText);
                                        if (titleText != null) {
                                            viewId = R.id.toolbar;
                                            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                                            if (toolbar != null) {
                                                viewId = R.id.topDivider;
                                                // findChildViewById returns a View, so the divider
                                                // needs no cast.
                                                View divider = ViewBindings.findChildViewById(view, R.id.topDivider);
                                                if (divider != null) {
                                                    viewId = R.id.viewPager;
                                                    ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(view, R.id.viewPager);
                                                    if (viewPager != null) {
                                                        // Reached only after every lookup succeeded; the
                                                        // root cast can still throw a ClassCastException if
                                                        // the layout's top element is not a
                                                        // CoordinatorLayout.
                                                        return new SearchTabsBinding((CoordinatorLayout) view,
                                                                primaryButton, secondaryButton, cardView,
                                                                contentLayout, searchView, tabLayout,
                                                                titleText, toolbar, divider, viewPager);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName turns viewId into its full package:id/entry name for the message; this
        // line is reached only through a null lookup.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
