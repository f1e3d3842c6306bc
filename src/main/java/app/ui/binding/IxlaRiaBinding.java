/*
 * Stores the article's views, found by the caller and handed to the constructor. getRoot returns
 * the NestedScrollView, so the scroll view, and not the inner linearLayout, is what gets added to
 * a parent.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.zenvavo.ui.widgets.FormattingView;

/** One FAQ article: title, formatted content and the vote buttons with the score, in a NestedScrollView. */
public final class IxlaRiaBinding implements ViewBinding {
    public final NestedScrollView nestedScrollView;

    public final MaterialButton buttonVoteDown;

    public final MaterialButton buttonVoteUp;

    public final FormattingView formattingView;

    public final LinearLayout linearLayout;

    public final TextView textTitle;

    public final TextView textScore;

    /**
     * Arguments are kept as given, with no null checks. Both vote buttons are MaterialButton, so
     * passing them in the wrong order swaps up and down without any error.
     */
    public IxlaRiaBinding(NestedScrollView nestedScrollView, MaterialButton buttonVoteDown,
                          MaterialButton buttonVoteUp, FormattingView formattingView,
                          LinearLayout linearLayout, TextView textTitle, TextView textScore) {
        this.nestedScrollView = nestedScrollView;
        this.buttonVoteDown = buttonVoteDown;
        this.buttonVoteUp = buttonVoteUp;
        this.formattingView = formattingView;
        this.linearLayout = linearLayout;
        this.textTitle = textTitle;
        this.textScore = textScore;
    }

    @Override
    public NestedScrollView getRoot() {
        return nestedScrollView;
    }
}
