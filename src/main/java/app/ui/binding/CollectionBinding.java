/*
 * Holds one collection page's fifteen views in final fields filled by the constructor, plus two
 * getters that return existing fields under other names, so listeners using either name reach the
 * same view objects. Nothing is looked up or null-checked here, and getRoot returns the
 * CoordinatorLayout root typed as such.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * One collection's page (CollectionFragment, layout 2131558484): its header's buttons, cover,
 * title and votes over the list of its titles.
 */
public final class CollectionBinding implements ViewBinding {
    public final CoordinatorLayout root;
    public final MaterialButton buttonComments;
    public final MaterialButton buttonFavorite;
    public final MaterialButton buttonMore;
    public final MaterialButton buttonReport;
    public final MaterialButton buttonVoteDown;
    public final MaterialButton buttonVoteUp;
    public final ConstraintLayout collapsingContent;
    public final ShapeableImageView coverView;
    public final ConstraintLayout layoutBottom;
    public final LinearLayout layoutTopButtons;
    public final RecyclerView recyclerView;
    public final TextView titleView;
    public final TextView votesView;
    public final MaterialToolbar toolbar;

    /**
     * Fields bind by position. The six MaterialButtons (comments, favorite, more, report, vote
     * down, vote up) share a type, as do the two ConstraintLayouts and the two TextViews, so a
     * swap inside any of these groups compiles and binds the wrong view.
     */
    public CollectionBinding(CoordinatorLayout root, MaterialButton buttonComments, MaterialButton buttonFavorite, MaterialButton buttonMore, MaterialButton buttonReport, MaterialButton buttonVoteDown, MaterialButton buttonVoteUp, ConstraintLayout collapsingContent, ShapeableImageView coverView, ConstraintLayout layoutBottom, LinearLayout layoutTopButtons, RecyclerView recyclerView, TextView titleView, TextView votesView, MaterialToolbar toolbar) {
        this.root = root;
        this.buttonComments = buttonComments;
        this.buttonFavorite = buttonFavorite;
        this.buttonMore = buttonMore;
        this.buttonReport = buttonReport;
        this.buttonVoteDown = buttonVoteDown;
        this.buttonVoteUp = buttonVoteUp;
        this.collapsingContent = collapsingContent;
        this.coverView = coverView;
        this.layoutBottom = layoutBottom;
        this.layoutTopButtons = layoutTopButtons;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.votesView = votesView;
        this.toolbar = toolbar;
    }

    /** The more button, under the name the page's listeners read (CollectionActionListener). */
    public MaterialButton getButtonOptions() {
        // Returns the same object as buttonMore, so a listener or state set through either name
        // lands on one button; renaming one side means updating the code that uses it.
        return buttonMore;
    }

    /** The votes count, under the name the page's listeners read (CollectionItemClickListener). */
    public TextView getTextViewVotes() {
        // Returns the same object as votesView, so text written through this getter is what
        // votesView shows.
        return votesView;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
