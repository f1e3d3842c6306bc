/*
 * Inflates the media_list layout and finds its toolbar, header, refresh wrapper, list and footer
 * once, so callers reach them through fields instead of repeated lookups; inflate is the only way
 * to build it, since the constructor is private.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;

import ru.zenvavo.R;

/**
 * The similar titles' list (media_list, app.media.MediaListFragment): its toolbar over a header
 * strip, the pull-to-refresh list and a footer strip.
 */
public final class MediaListBinding implements ViewBinding {
    public final LinearLayout root;
    public final MaterialToolbar toolbar;
    public final View headerView;
    public final SwipeRefreshLayout swipeRefresh;
    public final RecyclerView recyclerView;
    public final View footerView;

    /**
     * Each view is found with findViewById on the root, which returns null rather than throwing
     * when an id is absent, and the result is kept as is.
     */
    private MediaListBinding(LinearLayout root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.headerView = root.findViewById(R.id.header_view);
        this.swipeRefresh = root.findViewById(R.id.swipe_refresh);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.footerView = root.findViewById(R.id.footer_view);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * With attachToParent false the parent only supplies layout parameters, so the caller adds
     * getRoot to the hierarchy itself; the cast throws ClassCastException if the layout's root is
     * not a LinearLayout.
     */
    public static MediaListBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent) {
        return new MediaListBinding((LinearLayout) inflater.inflate(R.layout.media_list, parent, false));
    }
}
