/*
 * Holds the views of one card row as final fields, set once by the constructor from views the
 * caller has already found; getRoot hands back the ConstraintLayout root so the whole row can be
 * attached.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.zenvavo.ui.widgets.CoverImageView;

/** A reading history row: cover, title, volume and chapter, pages read, date, and its button. */
public final class MediaCardBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final MaterialButton cardView;

    public final CoverImageView imageView;

    public final TextView dateView;

    public final TextView titleView;

    public final TextView volumeView;

    public final TextView progressView;

    /**
     * Stores each argument unchanged, with no null check or lookup, so the caller decides which
     * view lands in which field; the four TextViews can be swapped without any compile error.
     */
    public MediaCardBinding(ConstraintLayout root, MaterialButton cardView, CoverImageView imageView,
                            TextView dateView, TextView titleView, TextView volumeView, TextView progressView) {
        this.root = root;
        this.cardView = cardView;
        this.imageView = imageView;
        this.dateView = dateView;
        this.titleView = titleView;
        this.volumeView = volumeView;
        this.progressView = progressView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
