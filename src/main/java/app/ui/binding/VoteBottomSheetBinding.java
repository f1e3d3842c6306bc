/*
 * Holds the root CoordinatorLayout of the article sheet and nine of its views, all passed in
 * already found: the two vote buttons, score, title, edit note, formatted body, scroll container,
 * progress indicator and toolbar, each in its own final field.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import ru.zenvavo.ui.widgets.FormattingView;

/** The views of the FAQ article sheet (VoteBottomSheetFragment), which looks them up itself. */
public final class VoteBottomSheetBinding implements ViewBinding {
    public final CoordinatorLayout root;

    public final MaterialButton buttonVoteDown;

    public final MaterialButton buttonVoteUp;

    public final FormattingView formattingView;

    public final NestedScrollView nestedScrollView;

    public final CircularProgressIndicator progressIndicator;

    public final TextView textTitle;

    public final TextView textEdited;

    public final TextView textScore;

    public final MaterialToolbar toolbar;

    /**
     * Arguments are stored in order without checks. Three TextView parameters sit side by side, so
     * swapping title, edited and score still compiles but binds the wrong views.
     */
    public VoteBottomSheetBinding(CoordinatorLayout root, MaterialButton buttonVoteDown, MaterialButton buttonVoteUp,
                                  FormattingView formattingView, NestedScrollView nestedScrollView,
                                  CircularProgressIndicator progressIndicator, TextView textTitle, TextView textEdited,
                                  TextView textScore, MaterialToolbar toolbar) {
        this.root = root;
        this.buttonVoteDown = buttonVoteDown;
        this.buttonVoteUp = buttonVoteUp;
        this.formattingView = formattingView;
        this.nestedScrollView = nestedScrollView;
        this.progressIndicator = progressIndicator;
        this.textTitle = textTitle;
        this.textEdited = textEdited;
        this.textScore = textScore;
        this.toolbar = toolbar;
    }

    /**
     * The root is typed as CoordinatorLayout, so callers need no cast.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
