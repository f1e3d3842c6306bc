/*
 * Binds the sign-in sheet's root and its two buttons. inflate inflates the layout detached, adds
 * it to the parent when asked, looks up both buttons and only then builds the binding. The
 * constructor stores references without checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.zenvavo.R;

/**
 * The sign-in sheet's views (app.signin.SignInDialogFragment reads its close and sign-in buttons),
 * from layout dialog_sign_in.
 */
public final class SignInDialogBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final MaterialButton buttonClose;
    public final MaterialButton buttonLogin;

    public SignInDialogBinding(LinearLayout rootView, MaterialButton buttonClose, MaterialButton buttonLogin) {
        this.rootView = rootView;
        this.buttonClose = buttonClose;
        this.buttonLogin = buttonLogin;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static SignInDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        View root = inflater.inflate(R.layout.dialog_sign_in, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        MaterialButton buttonClose = ViewBindings.findChildViewById(root, R.id.buttonClose);
        MaterialButton buttonLogin = ViewBindings.findChildViewById(root, R.id.buttonLogin);
        // Both lookups run before the check. When both buttons are missing, the message names
        // buttonClose, since it is tested first in the ternary. The message names buttonLogin only
        // when the close button exists and the login button does not.
        if (buttonClose == null || buttonLogin == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(buttonClose == null ? R.id.buttonClose : R.id.buttonLogin));
        }
        return new SignInDialogBinding((LinearLayout) root, buttonClose, buttonLogin);
    }
}
