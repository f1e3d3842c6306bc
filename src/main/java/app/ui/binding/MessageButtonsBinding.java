package app.ui.binding;

import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;

/**
 * A message with two buttons under it (ViewBindingInflater mode 6, a layout reached through NPFog).
 */
public final class MessageButtonsBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final MaterialButton buttonPositive;
    public final MaterialButton buttonNegative;
    public final TextView textViewMessage;

    public MessageButtonsBinding(ConstraintLayout root, MaterialButton buttonPositive, MaterialButton buttonNegative, TextView textViewMessage) {
        this.root = root;
        this.buttonPositive = buttonPositive;
        this.buttonNegative = buttonNegative;
        this.textViewMessage = textViewMessage;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
