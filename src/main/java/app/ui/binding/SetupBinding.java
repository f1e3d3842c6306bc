/*
 * Gathers the source choice screen's views into final fields so the screen can reach them without
 * lookups. The constructor only copies the seven references, and getRoot hands back the root
 * layout. The @NonNull marks state that every reference is expected to be present, but nothing
 * here checks this at run time.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import ru.zenvavo.feature.core.ui.widgets.MaterialButton;

/**
 * The source choice screen. Constructor only: SetupActivity looks the views up and hands them
 * over; getRoot returns the ConstraintLayout root.
 */
public final class SetupBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * This is the project's own MaterialButton class from its core widgets package, not the
     * Material Components button imported by the other bindings.
     */
    @NonNull
    public final MaterialButton button;

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final ImageView icon;

    /** Holds one button per source. */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Typed as a plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View backgroundView;

    public SetupBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull MaterialButton button,
            @NonNull MaterialCardView card,
            @NonNull ImageView icon,
            @NonNull LinearLayout container,
            @NonNull NestedScrollView scrollView,
            @NonNull View backgroundView) {
        this.rootLayout = rootLayout;
        this.button = button;
        this.card = card;
        this.icon = icon;
        this.container = container;
        this.scrollView = scrollView;
        this.backgroundView = backgroundView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
