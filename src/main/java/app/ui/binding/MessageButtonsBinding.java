package app.ui.binding;

import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;

/**
 * The folders sheet's folder row (ViewBindingInflater mode 6, a layout reached through NPFog): its drag
 * handle and edit button and the folder's name, as BindingAction kind 3 sets them up.
 */
public final class MessageButtonsBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final MaterialButton imageDrag;
    public final MaterialButton editButton;
    public final TextView textName;

    public MessageButtonsBinding(ConstraintLayout root, MaterialButton imageDrag, MaterialButton editButton, TextView textName) {
        this.root = root;
        this.imageDrag = imageDrag;
        this.editButton = editButton;
        this.textName = textName;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
