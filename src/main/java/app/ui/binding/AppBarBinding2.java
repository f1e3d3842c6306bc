/*
 * Inflates the app_bar layout and resolves each child view by id once, in the private constructor,
 * so callers read the bar, tabs and pager straight from final fields. inflate is the only way to
 * build it: it inflates, attaches to the parent only on request, then casts the root and runs the
 * lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import ru.zenvavo.R;

/**
 * The bookmarks tab (app_bar): its bar with back, title, search card and the search, sort and
 * folder buttons, the folder tabs and the pager of the folder pages.
 */
public final class AppBarBinding2 implements ViewBinding {
    public final CoordinatorLayout root;
    public final AppBarLayout appBarLayout;
    public final LinearLayout linearLayout;
    public final MaterialButton buttonBack;
    public final TextView textViewTitle;
    public final CardView cardViewSearch;
    public final SearchView searchView;
    public final MaterialButton buttonSearch;
    public final MaterialButton buttonSort;
    public final MaterialButton buttonFolders;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    private AppBarBinding2(CoordinatorLayout root) {
        this.root = root;
        // findViewById returns null for an id that is not in the inflated tree, so any of these
        // fields can be null without an error here, unlike ChapterDownloadBinding's checked
        // lookups.
        this.appBarLayout = root.findViewById(R.id.appBarLayout);
        this.linearLayout = root.findViewById(R.id.linearLayout);
        this.buttonBack = root.findViewById(R.id.buttonBack);
        this.textViewTitle = root.findViewById(R.id.textViewTitle);
        this.cardViewSearch = root.findViewById(R.id.cardViewSearch);
        this.searchView = root.findViewById(R.id.searchView);
        this.buttonSearch = root.findViewById(R.id.buttonSearch);
        this.buttonSort = root.findViewById(R.id.buttonSort);
        this.buttonFolders = root.findViewById(R.id.buttonFolders);
        this.tabLayout = root.findViewById(R.id.tabLayout);
        this.viewPager = root.findViewById(R.id.viewPager);
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    public static AppBarBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still uses parent to build the root's layout params
        // and returns the inflated root itself, not the parent. The cast below throws
        // ClassCastException if that root is not a CoordinatorLayout.
        View view = inflater.inflate(R.layout.app_bar, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }
        return new AppBarBinding2((CoordinatorLayout) view);
    }
}
