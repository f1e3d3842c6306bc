package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import ru.zenvavo.ui.widgets.CoverImageView;

/**
 * A bookmark card in the grid view (ViewBindingInflater mode 1, a layout reached through NPFog): its cover, flag and texts.
 */
public final class BookmarkCardBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final CoverImageView imageViewCover;
    public final ImageView imageViewFlag;
    public final TextView textViewProgress;
    public final TextView textViewStatus;
    public final TextView textViewTitle;
    public final TextView textViewSubtitle;

    public BookmarkCardBinding(ConstraintLayout root, CoverImageView imageViewCover, ImageView imageViewFlag, TextView textViewProgress, TextView textViewStatus, TextView textViewTitle, TextView textViewSubtitle) {
        this.root = root;
        this.imageViewCover = imageViewCover;
        this.imageViewFlag = imageViewFlag;
        this.textViewProgress = textViewProgress;
        this.textViewStatus = textViewStatus;
        this.textViewTitle = textViewTitle;
        this.textViewSubtitle = textViewSubtitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
