package app.ui.binding;

import android.view.View;
import android.widget.TextView;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;

/**
 * Filter tag group card: the group title and the count of selected tags. Built by app.ui.helpers.BindingInflater.
 */
public final class ChapterListBinding implements ViewBinding {

    public final MaterialCardView rootView;
    public final TextView titleText;
    public final TextView countText;

    public ChapterListBinding(MaterialCardView rootView, TextView titleText, TextView countText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.countText = countText;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
