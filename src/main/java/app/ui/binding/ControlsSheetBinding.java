/*
 * Inflates the controls_sheet layout without attaching it, checks that its three required children
 * exist, and wraps them with the root (cast to LinearLayout) in a holder. Callers read the public
 * final fields directly and attach the view returned by getRoot themselves.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ru.zenvavo.R;

/** A controls sheet: a title row (actionView holding titleView) over the list of sections. */
public final class ControlsSheetBinding implements ViewBinding {
    public final LinearLayout root;
    public final View actionView;
    public final TextView titleView;
    public final LinearLayout linearLayout;

    public ControlsSheetBinding(LinearLayout root, View actionView, TextView titleView, LinearLayout linearLayout) {
        this.root = root;
        this.actionView = actionView;
        this.titleView = titleView;
        this.linearLayout = linearLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Looks up each child in a fixed order and sets id before each lookup, so when a lookup
     * returns null, id still names the missing view. For example, if title_view is absent, id
     * holds R.id.title_view when the throw is reached, and linear_layout is never searched.
     */
    public static ControlsSheetBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.controls_sheet, parent, false);
        int id = R.id.action_view;
        View actionView = ViewBindings.findChildViewById(view, id);
        if (actionView != null) {
            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(view, id);
            if (titleView != null) {
                id = R.id.linear_layout;
                LinearLayout linearLayout = ViewBindings.findChildViewById(view, id);
                if (linearLayout != null) {
                    return new ControlsSheetBinding((LinearLayout) view, actionView, titleView, linearLayout);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
