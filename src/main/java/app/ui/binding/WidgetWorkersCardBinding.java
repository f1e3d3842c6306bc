/*
 * Inflates the card layout and looks up its image and name views once, in the private constructor,
 * so inflate is the only way to get an instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import ru.zenvavo.R;

/** A team's card (widget_workers_card): its avatar and name. */
public final class WidgetWorkersCardBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView imageView;
    public final TextView textViewName;

    private WidgetWorkersCardBinding(LinearLayout root) {
        this.root = root;
        // findViewById returns null rather than throwing when the layout lacks the id, so a
        // missing view shows up only later, as a null field.
        this.imageView = root.findViewById(R.id.image_view);
        this.textViewName = root.findViewById(R.id.text_view_name);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static WidgetWorkersCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.widget_workers_card, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new WidgetWorkersCardBinding((LinearLayout) view);
    }
}
