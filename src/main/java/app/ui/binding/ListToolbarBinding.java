/*
 * Inflates the list_toolbar layout and finds its twelve required views before building the
 * binding, throwing if any is absent. The lookup runs over an id array so that one loop does every
 * check, and the results are then cast by position into the constructor. The public constructor
 * also lets other code build a binding from views it found itself, without those checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import ru.zenvavo.R;

/** The account settings form (email, password change) under a toolbar, with a loading indicator. */
public final class ListToolbarBinding implements ViewBinding {
    public final CoordinatorLayout root;

    public final MaterialToolbar toolbar;

    public final CircularProgressIndicator progressBar;

    public final ScrollView scrollView;

    public final LinearLayout layout;

    public final EditText email;

    public final MaterialButton buttonSaveEmail;

    public final MaterialButton buttonConfirmEmail;

    public final EditText currentPassword;

    public final EditText newPassword;

    public final EditText confirmPassword;

    public final MaterialButton buttonSavePassword;

    public final MaterialButton buttonResetPassword;

    public ListToolbarBinding(CoordinatorLayout root, MaterialToolbar toolbar,
                              CircularProgressIndicator progressBar, ScrollView scrollView,
                              LinearLayout layout, EditText email, MaterialButton buttonSaveEmail,
                              MaterialButton buttonConfirmEmail, EditText currentPassword,
                              EditText newPassword, EditText confirmPassword,
                              MaterialButton buttonSavePassword, MaterialButton buttonResetPassword) {
        this.root = root;
        this.toolbar = toolbar;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        this.layout = layout;
        this.email = email;
        this.buttonSaveEmail = buttonSaveEmail;
        this.buttonConfirmEmail = buttonConfirmEmail;
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
        this.buttonSavePassword = buttonSavePassword;
        this.buttonResetPassword = buttonResetPassword;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    public static ListToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and, when asked, added with addView, so view is always
        // the layout's root and never the parent. With attachToParent true, parent must not be
        // null.
        View view = inflater.inflate(R.layout.list_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // This array's order fixes the index each view gets below, from toolbar at 0 to
        // button_resetPassword at 11. Adding or moving an id means changing the matching index and
        // cast in the constructor call.
        int[] ids = {R.id.toolbar, R.id.progressBar, R.id.scrollView, R.id.layout, R.id.email,
                R.id.button_saveEmail, R.id.button_confirmEmail, R.id.currentPassword, R.id.newPassword,
                R.id.confirmPassword, R.id.button_savePassword, R.id.button_resetPassword};
        View[] views = new View[ids.length];
        // The loop stops at the first missing view. For example, if R.id.email is absent, the
        // views at 0 to 3 are found, the loop stops at i = 4, and the exception names the email
        // id's resource.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + view.getResources().getResourceName(ids[i]));
            }
        }
        // Each cast relies on the layout's view types: a view with the right id but another class
        // throws ClassCastException here, and the root must be a CoordinatorLayout.
        return new ListToolbarBinding((CoordinatorLayout) view, (MaterialToolbar) views[0],
                (CircularProgressIndicator) views[1], (ScrollView) views[2], (LinearLayout) views[3],
                (EditText) views[4], (MaterialButton) views[5], (MaterialButton) views[6],
                (EditText) views[7], (EditText) views[8], (EditText) views[9],
                (MaterialButton) views[10], (MaterialButton) views[11]);
    }
}
