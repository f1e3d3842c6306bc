/*
 * Inflates content_media_card and resolves its five child views by id in the private constructor.
 * inflate is the only way to build it; it attaches to the parent only on request and casts the
 * root to LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.zenvavo.R;

/**
 * A similar title's card (content_media_card): its cover, name and why it is similar, with the
 * vote buttons that show the up and down counts.
 */
public final class ContentMediaCardBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView imageView;
    public final TextView textViewName;
    public final TextView textViewSubtitle;
    public final MaterialButton buttonVoteUp;
    public final MaterialButton buttonVoteDown;

    private ContentMediaCardBinding(LinearLayout root) {
        this.root = root;
        // findViewById returns null for an id missing from the card, so these fields can be null
        // with no error raised here.
        this.imageView = root.findViewById(R.id.image_view);
        this.textViewName = root.findViewById(R.id.text_view_name);
        this.textViewSubtitle = root.findViewById(R.id.text_view_subtitle);
        this.buttonVoteUp = root.findViewById(R.id.button_vote_up);
        this.buttonVoteDown = root.findViewById(R.id.button_vote_down);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static ContentMediaCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the card itself and gives it the parent's
        // layout params. parent must be non-null when attachToParent is true, since addView is
        // called on it.
        View view = inflater.inflate(R.layout.content_media_card, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new ContentMediaCardBinding((LinearLayout) view);
    }
}
