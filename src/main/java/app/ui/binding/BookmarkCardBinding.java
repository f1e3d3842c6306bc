/*
 * Keeps the grid card's views as final fields filled only from the constructor; the caller looks
 * them up and passes them in, and nothing here checks for null.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import ru.zenvavo.ui.widgets.CoverImageView;

/**
 * A bookmark card of the grid view (ViewBindingInflater mode 1; its layout is reached through NPFog): the cover, edit mark and texts.
 */
public final class BookmarkCardBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final CoverImageView cover;
    public final ImageView editImage;
    public final TextView chapterText;
    public final TextView lastItemText;
    public final TextView progressText;
    public final TextView ratingText;

    /**
     * Arguments bind to fields by position. The four TextViews share a type, so their order
     * (chapter, last item, progress, rating) is kept only by the caller.
     */
    public BookmarkCardBinding(ConstraintLayout root, CoverImageView cover, ImageView editImage, TextView chapterText, TextView lastItemText, TextView progressText, TextView ratingText) {
        this.root = root;
        this.cover = cover;
        this.editImage = editImage;
        this.chapterText = chapterText;
        this.lastItemText = lastItemText;
        this.progressText = progressText;
        this.ratingText = ratingText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
