/*
 * Keeps the list row's views as final fields set once by the constructor. Lookups and null
 * handling are left to the caller, and getRoot returns the ConstraintLayout root typed as such.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * A bookmark row of the list view (ViewBindingInflater mode 0; its layout is reached through NPFog): the edit button, cover, last-read line and texts.
 */
public final class BookmarkEditBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final MaterialButton editButton;
    public final ShapeableImageView cover;
    public final LinearLayout lastItemLayout;
    public final TextView badgeText;
    public final TextView chapterText;
    public final TextView lastItemText;
    public final TextView ratingText;
    public final TextView titleText;

    /**
     * Position is the only link between argument and field. The five TextViews (badge, chapter,
     * last item, rating, title) share a type, so a swapped pair compiles and fills the wrong text;
     * the edit button and cover each have their own type.
     */
    public BookmarkEditBinding(ConstraintLayout root, MaterialButton editButton, ShapeableImageView cover, LinearLayout lastItemLayout, TextView badgeText, TextView chapterText, TextView lastItemText, TextView ratingText, TextView titleText) {
        this.root = root;
        this.editButton = editButton;
        this.cover = cover;
        this.lastItemLayout = lastItemLayout;
        this.badgeText = badgeText;
        this.chapterText = chapterText;
        this.lastItemText = lastItemText;
        this.ratingText = ratingText;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
