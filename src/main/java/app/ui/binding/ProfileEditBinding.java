/*
 * Holds a scroll root, a layout, a ConstraintLayout, a progress indicator and a switch in final
 * fields set once by the constructor; getRoot returns the NestedScrollView typed as such.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import ru.zenvavo.ui.widgets.LibSwitch;

/** The views of the beta-versions sheet that its fragment keeps; the fragment looks them up. */
public final class ProfileEditBinding implements ViewBinding {
    public final NestedScrollView root;

    public final LinearLayout layout;

    public final ConstraintLayout constraintLayout;

    public final CircularProgressIndicator progressIndicator;

    public final LibSwitch betaSwitch;

    /**
     * Arguments are kept exactly as passed, with no lookup or check, so each must already be the
     * view found by its id before the binding is built.
     */
    public ProfileEditBinding(NestedScrollView root, LinearLayout layout, ConstraintLayout constraintLayout,
                              CircularProgressIndicator progressIndicator, LibSwitch betaSwitch) {
        this.root = root;
        this.layout = layout;
        this.constraintLayout = constraintLayout;
        this.progressIndicator = progressIndicator;
        this.betaSwitch = betaSwitch;
    }

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        return root;
    }
}
