package databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

/**
 * The main screen (activity_main). Constructor only: MainActivity looks the views up and hands
 * them over; the root is the DrawerLayout itself, so rootLayout and drawerLayout are one view.
 */
public final class ActivityMainBinding implements ViewBinding {

    @NonNull
    public final DrawerLayout rootLayout;

    @NonNull
    public final BottomNavigationView bottomNavigation;

    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final DrawerLayout drawerLayout;

    /** Holds the tabs' fragments. */
    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final ImageView sourceIcon;

    /** The end drawer's content. */
    @NonNull
    public final DrawerContentBinding drawer;

    @NonNull
    public final NavigationView navigationView;

    public ActivityMainBinding(
            @NonNull DrawerLayout rootLayout,
            @NonNull BottomNavigationView bottomNavigation,
            @NonNull ConstraintLayout content,
            @NonNull DrawerLayout drawerLayout,
            @NonNull FragmentContainerView fragmentContainer,
            @NonNull ImageView sourceIcon,
            @NonNull DrawerContentBinding drawer,
            @NonNull NavigationView navigationView) {
        this.rootLayout = rootLayout;
        this.bottomNavigation = bottomNavigation;
        this.content = content;
        this.drawerLayout = drawerLayout;
        this.fragmentContainer = fragmentContainer;
        this.sourceIcon = sourceIcon;
        this.drawer = drawer;
        this.navigationView = navigationView;
    }

    @NonNull
    @Override
    public DrawerLayout getRoot() {
        return rootLayout;
    }
}
