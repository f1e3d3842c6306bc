package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** Binding of a title row: a LinearLayout with a title and a subtitle text. */
public final class TitleBinding implements ViewBinding {

    public final LinearLayout root;
    public final TextView title;
    public final TextView subtitle;

    public TitleBinding(LinearLayout root, TextView title, TextView subtitle) {
        this.root = root;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
