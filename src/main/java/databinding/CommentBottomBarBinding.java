/*
 * Builds a holder of the eleven views in the comment_bottom_bar layout. inflate inflates the
 * layout, adds it to the parent when asked, then looks up each required child by id in a fixed
 * order and passes them, with the root cast to LinearLayout, to the constructor. A failed lookup
 * stops at once with a NullPointerException that names that id, so no partly filled binding is
 * ever returned.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import ru.zenvavo.R;
import ru.zenvavo.feature.core.ui.widgets.LibButton;
import ru.zenvavo.ui.widgets.edittext.EditorToolbarView;
import ru.zenvavo.ui.widgets.edittext.LibEditText;

/** The comment screen's bottom input bar: the reply/edit header, the format toolbar, the input and its buttons. */
public final class CommentBottomBarBinding implements ViewBinding {
    public final LinearLayout root;
    public final LinearLayout linearLayoutHeader;
    public final ImageView icon;
    public final ShapeableImageView avatar;
    public final TextView name;
    public final TextView spanner;
    public final ImageView closeReply;
    public final EditorToolbarView toolbar;
    public final ImageView close;
    public final LibEditText input;
    public final LibButton send;

    public CommentBottomBarBinding(LinearLayout root, LinearLayout linearLayoutHeader, ImageView icon, ShapeableImageView avatar, TextView name, TextView spanner, ImageView closeReply, EditorToolbarView toolbar, ImageView close, LibEditText input, LibButton send) {
        this.root = root;
        this.linearLayoutHeader = linearLayoutHeader;
        this.icon = icon;
        this.avatar = avatar;
        this.name = name;
        this.spanner = spanner;
        this.closeReply = closeReply;
        this.toolbar = toolbar;
        this.close = close;
        this.input = input;
        this.send = send;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /** The first missing view is named in the exception. */
    public static CommentBottomBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToRoot false and added by hand below. Inflating with
        // true would return the parent instead of the layout's own top view, and the LinearLayout
        // cast further down would then break.
        View view = inflater.inflate(R.layout.comment_bottom_bar, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws. With false,
        // parent only supplies layout params to the inflater and may be null.
        if (attachToParent) {
            parent.addView(view);
        }
        // id always holds the id currently being looked up, so after a failed check it still names
        // that view for the message. For example, if the header and icon are found but the avatar
        // is missing, id is R.id.avatar when control reaches the throw.
        int id = R.id.linear_layout_header;
        LinearLayout header = ViewBindings.findChildViewById(view, id);
        if (header != null) {
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(view, id);
            if (icon != null) {
                id = R.id.avatar;
                ShapeableImageView avatar = ViewBindings.findChildViewById(view, id);
                if (avatar != null) {
                    id = R.id.name;
                    TextView name = ViewBindings.findChildViewById(view, id);
                    if (name != null) {
                        id = R.id.spanner;
                        TextView spanner = ViewBindings.findChildViewById(view, id);
                        if (spanner != null) {
                            id = R.id.close_reply;
                            ImageView closeReply = ViewBindings.findChildViewById(view, id);
                            if (closeReply != null) {
                                id = R.id.toolbar;
                                EditorToolbarView toolbar = ViewBindings.findChildViewById(view, id);
                                if (toolbar != null) {
                                    id = R.id.close;
                                    ImageView close = ViewBindings.findChildViewById(view, id);
                                    if (close != null) {
                                        id = R.id.input;
                                        LibEditText input = ViewBindings.findChildViewById(view, id);
                                        if (input != null) {
                                            id = R.id.send;
                                            LibButton send = ViewBindings.findChildViewById(view, id);
                                            if (send != null) {
                                                // Reached only when all ten lookups succeed. The
                                                // cast assumes the layout's top element is a
                                                // LinearLayout and throws ClassCastException
                                                // otherwise.
                                                return new CommentBottomBarBinding((LinearLayout) view, header, icon, avatar, name, spanner, closeReply, toolbar, close, input, send);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed if falls through to here. getResourceName turns the numeric id into its
        // package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
