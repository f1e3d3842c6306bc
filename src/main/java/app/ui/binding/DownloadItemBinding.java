package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import ru.zenvavo.ui.widgets.CoverImageView;

/**
 * Binding of a download row: the cover, the title and subtitles, the progress bar, the error row
 * and the action, drag, secondary action and queue buttons. The holder that inflates the row looks
 * the views up and hands them to the constructor.
 */
public final class DownloadItemBinding implements ViewBinding {

    public final ConstraintLayout rootView;
    public final MaterialButton actionButton;
    public final MaterialButton buttonDrag;
    public final MaterialButton secondaryActionButton;
    public final MaterialButton queueButton;
    public final CoverImageView imageView;
    public final LinearLayout linearLayoutError;
    public final LinearProgressIndicator linearProgressBar;
    public final TextView textView;
    public final TextView textViewSubtitle;
    public final TextView textViewSubtitle2;
    public final TextView textViewTitle;

    public DownloadItemBinding(ConstraintLayout root, MaterialButton actionButton, MaterialButton buttonDrag,
            MaterialButton secondaryActionButton, MaterialButton queueButton, CoverImageView imageView,
            LinearLayout linearLayoutError, LinearProgressIndicator linearProgressBar, TextView textView,
            TextView textViewSubtitle, TextView textViewSubtitle2, TextView textViewTitle) {
        this.rootView = root;
        this.actionButton = actionButton;
        this.buttonDrag = buttonDrag;
        this.secondaryActionButton = secondaryActionButton;
        this.queueButton = queueButton;
        this.imageView = imageView;
        this.linearLayoutError = linearLayoutError;
        this.linearProgressBar = linearProgressBar;
        this.textView = textView;
        this.textViewSubtitle = textViewSubtitle;
        this.textViewSubtitle2 = textViewSubtitle2;
        this.textViewTitle = textViewTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
