package app.ui.binding;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;

/**
 * The folder picker sheet (FolderPickerFragment; its layout is reached through NPFog): the create
 * button and the new folder's name, the create area, the folder buttons' container and the text
 * shown when signed out.
 */
public final class FolderPickerBinding implements ViewBinding {
    public final NestedScrollView root;
    public final MaterialButton button;
    public final EditText nameEdit;
    public final FrameLayout frameLayoutCreate;
    public final LinearLayout buttonContainer;
    public final TextView textViewAuthRequired;

    public FolderPickerBinding(NestedScrollView root, MaterialButton button, EditText nameEdit, FrameLayout frameLayoutCreate, LinearLayout buttonContainer, TextView textViewAuthRequired) {
        this.root = root;
        this.button = button;
        this.nameEdit = nameEdit;
        this.frameLayoutCreate = frameLayoutCreate;
        this.buttonContainer = buttonContainer;
        this.textViewAuthRequired = textViewAuthRequired;
    }

    @Override
    public NestedScrollView getRoot() {
        return root;
    }
}
