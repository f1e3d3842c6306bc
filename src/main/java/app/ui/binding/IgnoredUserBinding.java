/*
 * Inflates the item_ignored_user row and caches its views, each looked up once by id from the card
 * at its root, so the code that binds rows can reuse them. The constructor is private, so inflate
 * is the only way to create one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ru.zenvavo.R;

/**
 * The binding of layout/item_ignored_user.xml, an ignored user's row in the ignore list: the views
 * that its bind (BindingAction's ignored-user case) and its set-up (AdapterBindingHandler kind 2,
 * which reads it as RowButtonsBinding) read.
 */
public final class IgnoredUserBinding implements ViewBinding {
    public final MaterialCardView rootView;
    public final ImageView imageView;
    public final TextView nameView;
    public final TextView textViewDate;
    public final MaterialButton firstButton;
    public final MaterialButton secondButton;
    public final View backgroundView;
    public final MaterialButton thirdButton;
    public final MaterialButton actionButton;

    /**
     * Every lookup is findViewById on the card, so an id absent from the layout gives a null field
     * instead of an exception when the row is inflated.
     */
    private IgnoredUserBinding(MaterialCardView rootView) {
        this.rootView = rootView;
        this.imageView = rootView.findViewById(R.id.imageView);
        this.nameView = rootView.findViewById(R.id.nameView);
        this.textViewDate = rootView.findViewById(R.id.textViewDate);
        this.firstButton = rootView.findViewById(R.id.firstButton);
        this.secondButton = rootView.findViewById(R.id.secondButton);
        this.backgroundView = rootView.findViewById(R.id.backgroundView);
        this.thirdButton = rootView.findViewById(R.id.thirdButton);
        this.actionButton = rootView.findViewById(R.id.actionButton);
    }

    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    /**
     * attachToRoot is false and nothing here adds the view, so parent only supplies layout
     * parameters and the row must be added elsewhere. The cast throws ClassCastException if the
     * layout's root is not a MaterialCardView.
     */
    public static IgnoredUserBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return new IgnoredUserBinding((MaterialCardView) inflater.inflate(R.layout.item_ignored_user, parent, false));
    }
}
