/*
 * Inflates layout_filter, can add it to the parent, and checks six required children in turn
 * before building the holder. The fields are public and final, and getRoot returns the root cast
 * to LinearLayout. A missing child ends inflate with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import ru.zenvavo.R;

/** A toolbar (its back button) and a status row (title and button) over tabs and their pager. */
public final class FilterBinding implements ViewBinding {
    public final LinearLayout root;

    public final MaterialToolbar toolbar;

    public final LinearLayout layout;

    public final TextView title;

    public final MaterialButton button;

    public final TabLayout tabs;

    public final ViewPager2 pager;

    public FilterBinding(LinearLayout root, MaterialToolbar toolbar, LinearLayout layout, TextView title, MaterialButton button,
                         TabLayout tabs, ViewPager2 pager) {
        this.root = root;
        this.toolbar = toolbar;
        this.layout = layout;
        this.title = title;
        this.button = button;
        this.tabs = tabs;
        this.pager = pager;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * parent must be non-null when attachToParent is true. Because the view is added before the
     * checks, a missing child leaves it inside the parent when the exception is thrown.
     */
    public static FilterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.layout_filter, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // id tracks the lookup in progress (toolbar, layout, title, button, tabs, then pager), so
        // the message names the first one missing. For example, with no tabs, R.id.tabs is
        // reported and pager is never looked up.
        int id = R.id.toolbar;
        MaterialToolbar toolbar = ViewBindings.findChildViewById(view, id);
        if (toolbar != null) {
            id = R.id.layout;
            LinearLayout layout = ViewBindings.findChildViewById(view, id);
            if (layout != null) {
                id = R.id.title;
                TextView title = ViewBindings.findChildViewById(view, id);
                if (title != null) {
                    id = R.id.button;
                    MaterialButton button = ViewBindings.findChildViewById(view, id);
                    if (button != null) {
                        id = R.id.tabs;
                        TabLayout tabs = ViewBindings.findChildViewById(view, id);
                        if (tabs != null) {
                            id = R.id.pager;
                            ViewPager2 pager = ViewBindings.findChildViewById(view, id);
                            if (pager != null) {
                                // The arguments follow the constructor's parameter order, and the
                                // cast requires the top element of layout_filter to be a
                                // LinearLayout.
                                return new FilterBinding((LinearLayout) view, toolbar, layout, title, button, tabs, pager);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/entry form, so the message is
        // readable without a resource table.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
