package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * A bookmark row in the list view (ViewBindingInflater mode 0, a layout reached through NPFog): its button, cover, info line and texts.
 */
public final class BookmarkEditBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final MaterialButton actionButton;
    public final ShapeableImageView imageViewCover;
    public final LinearLayout linearLayoutInfo;
    public final TextView textViewProgress;
    public final TextView textViewStatus;
    public final TextView textViewTitle;
    public final TextView textViewSubtitle;
    public final TextView textViewChapter;

    public BookmarkEditBinding(ConstraintLayout root, MaterialButton actionButton, ShapeableImageView imageViewCover, LinearLayout linearLayoutInfo, TextView textViewProgress, TextView textViewStatus, TextView textViewTitle, TextView textViewSubtitle, TextView textViewChapter) {
        this.root = root;
        this.actionButton = actionButton;
        this.imageViewCover = imageViewCover;
        this.linearLayoutInfo = linearLayoutInfo;
        this.textViewProgress = textViewProgress;
        this.textViewStatus = textViewStatus;
        this.textViewTitle = textViewTitle;
        this.textViewSubtitle = textViewSubtitle;
        this.textViewChapter = textViewChapter;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
