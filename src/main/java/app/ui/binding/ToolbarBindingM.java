/*
 * Holds references to ten views of one screen, handed in already found, and exposes the
 * CoordinatorLayout at the top as the ViewBinding root. It does no lookup or inflation of its own,
 * so every field is exactly what the constructor received.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import ru.zenvavo.ui.widgets.ButtonToggleGroup;
import ru.zenvavo.ui.widgets.LibSwitch;

/** The views of the behaviour settings screen that its fragment keeps; the fragment looks them up. */
public final class ToolbarBindingM implements ViewBinding {
    public final CoordinatorLayout root;

    public final MaterialButton btnMore;

    public final MaterialButton buttonStartPage;

    public final ButtonToggleGroup cardsCount;

    public final LinearLayout layoutDetails;

    public final LinearLayout layoutSources;

    public final ConstraintLayout layoutStartPage;

    public final LibSwitch swBlackTheme;

    public final TextView textThemeModeTitle;

    public final MaterialToolbar toolbar;

    /**
     * Stores each argument unchanged with no null check; a null passed here stays null in the
     * final field and fails only when a caller uses that view.
     */
    public ToolbarBindingM(CoordinatorLayout root, MaterialButton btnMore, MaterialButton buttonStartPage,
                           ButtonToggleGroup cardsCount, LinearLayout layoutDetails, LinearLayout layoutSources,
                           ConstraintLayout layoutStartPage, LibSwitch swBlackTheme, TextView textThemeModeTitle,
                           MaterialToolbar toolbar) {
        this.root = root;
        this.btnMore = btnMore;
        this.buttonStartPage = buttonStartPage;
        this.cardsCount = cardsCount;
        this.layoutDetails = layoutDetails;
        this.layoutSources = layoutSources;
        this.layoutStartPage = layoutStartPage;
        this.swBlackTheme = swBlackTheme;
        this.textThemeModeTitle = textThemeModeTitle;
        this.toolbar = toolbar;
    }

    /**
     * Returns the CoordinatorLayout type rather than View, so callers reach coordinator-specific
     * methods on the root without a cast.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
