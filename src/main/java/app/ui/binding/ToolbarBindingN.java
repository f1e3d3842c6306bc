/*
 * Holds the root CoordinatorLayout and twelve of its views, all passed in already found. Nothing
 * is inflated or searched for here, and the fields are final, so a binding stays tied to the one
 * view tree it was built from.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/** The views of the settings screen that its fragment keeps; the fragment looks them up. */
public final class ToolbarBindingN implements ViewBinding {
    public final CoordinatorLayout root;

    public final MaterialButton buttonBugReport;

    public final MaterialButton buttonLogout;

    public final CardView cardViewProfile;

    public final LinearLayout layoutTesting;

    public final LinearLayout linearLayoutApp;

    public final LinearLayout linearLayoutHelp;

    public final LinearLayout linearLayoutOther;

    public final LinearLayout linearLayoutProfile;

    public final TextView textViewBuild;

    public final TextView viewUpdate;

    public final TextView textViewVersion;

    public final MaterialToolbar toolbar;

    /**
     * Parameters map to fields in declaration order. Five arguments are LinearLayout and three are
     * TextView, so swapping two of the same type still compiles but binds the wrong view.
     */
    public ToolbarBindingN(CoordinatorLayout root, MaterialButton buttonBugReport, MaterialButton buttonLogout,
                           CardView cardViewProfile, LinearLayout layoutTesting, LinearLayout linearLayoutApp,
                           LinearLayout linearLayoutHelp, LinearLayout linearLayoutOther, LinearLayout linearLayoutProfile,
                           TextView textViewBuild, TextView viewUpdate, TextView textViewVersion, MaterialToolbar toolbar) {
        this.root = root;
        this.buttonBugReport = buttonBugReport;
        this.buttonLogout = buttonLogout;
        this.cardViewProfile = cardViewProfile;
        this.layoutTesting = layoutTesting;
        this.linearLayoutApp = linearLayoutApp;
        this.linearLayoutHelp = linearLayoutHelp;
        this.linearLayoutOther = linearLayoutOther;
        this.linearLayoutProfile = linearLayoutProfile;
        this.textViewBuild = textViewBuild;
        this.viewUpdate = viewUpdate;
        this.textViewVersion = textViewVersion;
        this.toolbar = toolbar;
    }

    /**
     * Marks the root as non-null for Kotlin callers and lint. The constructor does not check it,
     * so the annotation holds only if the caller passed a real view.
     */
    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
