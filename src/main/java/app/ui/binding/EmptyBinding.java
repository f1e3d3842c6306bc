/*
 * Inflates layout_empty, requires its six named children, and wraps them in a holder that also
 * exposes each of them under a second name. The constructor fills the alias fields from the same
 * arguments. So titleView and titleText, messageView and descriptionText, retryButton and
 * buttonRetry, and container and linearLayout each point at one view, and downloadsButton and
 * backgroundView are both the downloads button.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.zenvavo.R;

/** Empty or error state of a list: image, title, description and the retry and downloads buttons. */
public final class EmptyBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final ImageView imageView;
    public final TextView titleText;
    public final TextView descriptionText;
    public final LinearLayout linearLayout;
    public final MaterialButton buttonRetry;
    public final MaterialButton buttonDownloads;
    /**
     * The same views under the names that other binds give them: the title and message (BindingAction 21), the
     * retry and downloads buttons, the downloads button as the row's tinted background (BindingAction 21) and the
     * buttons' container (DetailBindingAction 13).
     */
    public final TextView titleView;
    public final TextView messageView;
    public final MaterialButton retryButton;
    public final MaterialButton downloadsButton;
    public final MaterialButton backgroundView;
    public final LinearLayout container;

    /**
     * All fields are final and assigned once here, so each alias can never drift from its original
     * after construction.
     */
    public EmptyBinding(LinearLayout rootView, ImageView imageView, TextView titleText,
            TextView descriptionText, LinearLayout linearLayout, MaterialButton buttonRetry,
            MaterialButton buttonDownloads) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.linearLayout = linearLayout;
        this.buttonRetry = buttonRetry;
        this.buttonDownloads = buttonDownloads;
        // The aliases are filled from the parameters, so their place among the assignments has no
        // effect on the values.
        this.titleView = titleText;
        this.messageView = descriptionText;
        this.retryButton = buttonRetry;
        this.downloadsButton = buttonDownloads;
        // backgroundView and downloadsButton are the same MaterialButton, so a tint or listener
        // set through one is seen through the other.
        this.backgroundView = buttonDownloads;
        this.container = linearLayout;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    /** Not attached to parent; the first missing view is named in the exception. */
    public static EmptyBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The nested checks run in the order image, title, description, container, retry,
        // downloads. Each step sets id first, so the exception names the first view missing. For
        // example, without button_retry the message names R.id.button_retry, and button_downloads
        // is never searched.
        View view = inflater.inflate(R.layout.layout_empty, parent, false);
        int id = R.id.image_view;
        ImageView imageView = ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
                id = R.id.description_text;
                TextView descriptionText = ViewBindings.findChildViewById(view, id);
                if (descriptionText != null) {
                    id = R.id.linear_layout;
                    LinearLayout linearLayout = ViewBindings.findChildViewById(view, id);
                    if (linearLayout != null) {
                        id = R.id.button_retry;
                        MaterialButton buttonRetry = ViewBindings.findChildViewById(view, id);
                        if (buttonRetry != null) {
                            id = R.id.button_downloads;
                            MaterialButton buttonDownloads = ViewBindings.findChildViewById(view, id);
                            if (buttonDownloads != null) {
                                // The cast requires the root element of layout_empty to be a
                                // LinearLayout.
                                return new EmptyBinding((LinearLayout) view, imageView, titleText,
                                        descriptionText, linearLayout, buttonRetry, buttonDownloads);
                            }
                        }
                    }
                }
            }
        }
        // concat gives the same message as the + used by the other bindings. getResourceName
        // returns a full name or throws Resources.NotFoundException, so the argument is never
        // null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
