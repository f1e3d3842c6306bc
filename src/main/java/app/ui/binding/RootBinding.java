/*
 * Binds the sign-in layout's views to final fields so callers can reach them without repeated
 * lookups. inflate builds the view tree and attaches it if asked. It then finds the scroll view,
 * the login button and the progress indicator in that order, and builds the binding only when all
 * three exist. The constructor just stores what it is given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import ru.zenvavo.R;

/** The sign-in screen: the form with its login button in a scroll view, and a progress indicator. */
public final class RootBinding implements ViewBinding {
    public final FrameLayout root;

    public final ScrollView scrollView;

    public final MaterialButton buttonLogin;

    public final CircularProgressIndicator progressIndicator;

    public RootBinding(FrameLayout root, ScrollView scrollView, MaterialButton buttonLogin,
                       CircularProgressIndicator progressIndicator) {
        this.root = root;
        this.scrollView = scrollView;
        this.buttonLogin = buttonLogin;
        this.progressIndicator = progressIndicator;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static RootBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached and added by hand afterwards, so the method works with
        // the layout's own root rather than the parent. When attachToParent is true, parent must
        // be non-null, because addView is called on it.
        View view = inflater.inflate(R.layout.root, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // id is reassigned before each lookup, so at the throw it names the first view that was
        // missing. For example, if the scroll view exists but the button does not, id is
        // R.id.buttonLogin and the progress indicator is never looked up.
        int id = R.id.scrollView;
        ScrollView scrollView = ViewBindings.findChildViewById(view, id);
        if (scrollView != null) {
            id = R.id.buttonLogin;
            MaterialButton buttonLogin = ViewBindings.findChildViewById(view, id);
            if (buttonLogin != null) {
                id = R.id.progressIndicator;
                CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(view, id);
                if (progressIndicator != null) {
                    // The root is cast to FrameLayout, so a layout whose root is another type
                    // fails here with ClassCastException.
                    return new RootBinding((FrameLayout) view, scrollView, buttonLogin, progressIndicator);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
