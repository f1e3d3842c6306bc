/*
 * Inflates item_edit and binds its three EditText fields, throwing a NullPointerException that
 * names the first missing id. The holder exposes the fields publicly and returns the root layout,
 * typed as a plain View, from getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenvavo.R;

/** A person's edit fields: name, number and title (layout item_edit). */
public final class EditBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final EditText nameText;

    @NonNull
    public final EditText idText;

    @NonNull
    public final EditText titleText;

    public EditBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull EditText nameText,
            @NonNull EditText idText,
            @NonNull EditText titleText) {
        this.rootLayout = rootLayout;
        this.nameText = nameText;
        this.idText = idText;
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Checks nameText, then idText, then titleText, setting id before each lookup so the message
     * names the one that failed. For example, a missing idText reports the resource name of
     * R.id.idText. The view is returned unattached.
     */
    @NonNull
    public static EditBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_edit, parent, false);
        int id = R.id.nameText;
        EditText nameText = ViewBindings.findChildViewById(view, id);
        if (nameText != null) {
            id = R.id.idText;
            EditText idText = ViewBindings.findChildViewById(view, id);
            if (idText != null) {
                id = R.id.titleText;
                EditText titleText = ViewBindings.findChildViewById(view, id);
                if (titleText != null) {
                    // The cast requires the top element of item_edit to be a LinearLayout.
                    return new EditBinding((LinearLayout) view, nameText, idText, titleText);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
