/*
 * Binds the comment-edit layout's root and thirteen named children to public final fields. inflate
 * inflates the layout detached and adds it to the parent if asked. It then resolves the ids in a
 * fixed order through one loop and fails on the first missing one. The constructor only stores the
 * references, so callers that already hold the views can call it directly and skip the lookups.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import ru.zenvavo.R;
import ru.zenvavo.ui.widgets.edittext.EditorToolbarView;
import ru.zenvavo.ui.widgets.edittext.LibEditText;

/**
 * The comment editor screen: toolbar, the preview of the comment replied to, the pin row, the
 * input with its format toolbar and the send button.
 */
public final class RootToolbarBinding implements ViewBinding {
    public final LinearLayout root;
    public final MaterialToolbar toolbar;
    public final LinearLayout layoutComment;
    public final ShapeableImageView imageView;
    public final TextView name;
    public final TextView content;
    public final LinearLayout layoutPinComment;
    public final ImageView pin;
    public final TextView hint;
    public final TextView send;
    public final MaterialButton cancel;
    public final LibEditText text;
    public final EditorToolbarView toolbar2;
    public final MaterialButton button;

    /**
     * Stores the references without checks, so whatever is passed, null included, is what the
     * fields hold.
     */
    public RootToolbarBinding(LinearLayout root, MaterialToolbar toolbar, LinearLayout layoutComment, ShapeableImageView imageView, TextView name, TextView content, LinearLayout layoutPinComment, ImageView pin, TextView hint, TextView send, MaterialButton cancel, LibEditText text, EditorToolbarView toolbar2, MaterialButton button) {
        this.root = root;
        this.toolbar = toolbar;
        this.layoutComment = layoutComment;
        this.imageView = imageView;
        this.name = name;
        this.content = content;
        this.layoutPinComment = layoutPinComment;
        this.pin = pin;
        this.hint = hint;
        this.send = send;
        this.cancel = cancel;
        this.text = text;
        this.toolbar2 = toolbar2;
        this.button = button;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /** The first missing view is named in the exception. */
    public static RootToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_comment_edit, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // The order of ids is the contract with the casts below: views[i] must match constructor
        // parameter i + 1. Adding, removing or reordering an id means changing both together. For
        // example, views[9] is R.id.cancel and is cast to MaterialButton.
        int[] ids = {R.id.toolbar, R.id.layout_comment, R.id.image_view, R.id.name, R.id.content, R.id.layout_pin_comment,
                R.id.pin, R.id.hint, R.id.send, R.id.cancel, R.id.text, R.id.toolbar2, R.id.button};
        // views has one slot per id. After the loop every slot is non-null, because a null lookup
        // ends the method with an exception.
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                // getResourceName turns the numeric id into its resource name, so the message
                // shows a readable name instead of a number.
                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(ids[i]));
            }
        }
        // Each cast checks the view's class at run time. If the layout holds a view of a different
        // type under one of these ids, this fails with ClassCastException rather than with the
        // missing-view exception.
        return new RootToolbarBinding((LinearLayout) view, (MaterialToolbar) views[0], (LinearLayout) views[1],
                (ShapeableImageView) views[2], (TextView) views[3], (TextView) views[4], (LinearLayout) views[5],
                (ImageView) views[6], (TextView) views[7], (TextView) views[8], (MaterialButton) views[9],
                (LibEditText) views[10], (EditorToolbarView) views[11], (MaterialButton) views[12]);
    }
}
