package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Binding for a team member's card: the avatar, the username and the name. Built by hand by its
 * inflater; the card is the root.
 */
public final class LabelItemBinding implements ViewBinding {

    public final MaterialCardView card;
    public final ImageView imageView;
    public final TextView textUsername;
    public final TextView textName;

    public LabelItemBinding(MaterialCardView card, ImageView imageView, TextView textUsername, TextView textName) {
        this.card = card;
        this.imageView = imageView;
        this.textUsername = textUsername;
        this.textName = textName;
    }

    @Override
    public View getRoot() {
        return this.card;
    }
}
